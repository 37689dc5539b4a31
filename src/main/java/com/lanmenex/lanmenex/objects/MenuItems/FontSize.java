/*
 * Menu entry that opens FontSizeActivity through the Context given at construction when selected,
 * and supplies its label through toString from the FontSize string resource.
 */
package com.lanmenex.lanmenex.objects.MenuItems;

import android.content.Context;
import android.content.Intent;

import com.lanmenex.R;
import com.lanmenex.lanmenex.FontSizeActivity;
import com.lanmenex.lanmenex.adapters.MenuAdapter;

/*
 * FontSize MenuItem
 * 
 */
public class FontSize implements MenuAdapter.MenuItem {

	private Context mContext;

	public FontSize(Context context) {
		mContext = context;

	}

	@Override
	public void PerformWhenSelected() {
		Intent FontSizeIntent = new Intent();
		FontSizeIntent.setClass(mContext, FontSizeActivity.class);
		mContext.startActivity(FontSizeIntent);
	}

	@Override
	public String toString() {
		return mContext.getString(R.string.FontSize);
	}


}
