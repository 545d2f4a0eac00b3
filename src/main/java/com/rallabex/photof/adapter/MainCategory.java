package com.rallabex.photof.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.photof.R;
import com.rallabex.photof.fragment.Get_Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen's category list: a row per category with its name and image.
 */
public class MainCategory extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public MainCategory(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = activity.getLayoutInflater();
	}

	public int getCount() {
		return data.size();
	}

	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = inflater.inflate(R.layout.list_row_category, parent, false);
		HashMap<String, String> category = data.get(position);
		((TextView) row.findViewById(R.id.categoryName)).setText(category
				.get(Get_Category.KEY_CATEGORY_NAME));
		Picasso.with(activity).load(category.get(Get_Category.KEY_CATEGORY_IMAGE))
				.placeholder(R.drawable.bgsquare)
				.into((ImageView) row.findViewById(R.id.categoryImage));
		return row;
	}
}
