/*
 * Lists menu entries as rows whose text comes from each item's toString(); the adapter does not
 * call PerformWhenSelected itself.
 */
package com.lanmenex.lanmenex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmenex.R;

import java.util.ArrayList;

/**
 * Menu rows, each labelled by its item's toString().
 */
public class MenuAdapter extends BaseAdapter {

	/**
	 * An entry of the menu; it does its own work when chosen.
	 */
	public interface MenuItem {
		void PerformWhenSelected();
	}

	private LayoutInflater inflater;
	private ArrayList<MenuItem> mItems;

	/**
	 * The list is kept as given, so later changes to it are what the next getView and getCount
	 * see.
	 */
	public MenuAdapter(Context context, ArrayList<MenuItem> items) {
		inflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and only its text is set. The root of menu_list_item
		// must be a TextView or the cast fails.
		TextView row = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.menu_list_item, parent, false));
		row.setText(mItems.get(position).toString());
		return row;
	}
}
