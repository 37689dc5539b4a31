/*
 * Menu screen inside the shared frame from LanmenexActivity: it fills a list with four menu
 * entries and lets each entry run its own action when tapped. Tapping the view flipper closes the
 * screen by finishing the activity.
 */
package com.lanmenex.lanmenex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.lanmenex.R;
import com.lanmenex.lanmenex.adapters.MenuAdapter;
import com.lanmenex.lanmenex.objects.MenuItems.About;
import com.lanmenex.lanmenex.objects.MenuItems.Contact;
import com.lanmenex.lanmenex.objects.MenuItems.FontSize;
import com.lanmenex.lanmenex.objects.MenuItems.Reports;

import java.util.ArrayList;

public class MenuActivity extends LanmenexActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		initViewFliper();
		initMenuList();
	}

	private void initViewFliper() {
		ViewFlipper viewFlipper = (ViewFlipper)findViewById(R.id.menuViewFlipper);
		// From the flipper's starting child, showPrevious wraps to its last child.
		viewFlipper.showPrevious();
		viewFlipper.setOnClickListener(this);

	}
	
	private void initMenuList() {
		ListView menuList = (ListView)findViewById(R.id.MenuList);
		// The order added here is the order shown: Reports, FontSize, About, Contact.
		ArrayList<MenuAdapter.MenuItem> listItems = new ArrayList<MenuAdapter.MenuItem>();
		listItems.add(new Reports(this));
		listItems.add(new FontSize(this));
		listItems.add(new About(this));
		listItems.add(new Contact(this));
		menuList.setAdapter(new MenuAdapter(this, listItems));
		menuList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item at the tapped position is cast to MenuItem, so every item the adapter
		// holds must be one; the item itself decides what selecting it does.
		MenuAdapter.MenuItem slectedMenuItem = (MenuAdapter.MenuItem)parent.getAdapter().getItem(position);
		slectedMenuItem.PerformWhenSelected();
	}
	
	/*
	 * Closes the menu when the view flipper is clicked
	 */
	@Override
	public void onClick(View v) {
		// Only the flipper has this activity as its click listener, so other ids fall to the
		// default and are ignored.
		switch (v.getId()) {
		case R.id.menuViewFlipper:
			finish();
			break;
		default:
			break;
		}
	}
	
}
