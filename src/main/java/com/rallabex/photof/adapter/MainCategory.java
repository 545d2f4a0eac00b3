/*
 * Builds the rows of the home screen's category list. SimpleAdapter fills each row's name text,
 * and getView then loads the row's image from the URL in the same map.
 */
package com.rallabex.photof.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.rallabex.photof.R;
import com.rallabex.photof.fragment.Get_Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen's category list: a row per category with its name and image.
 */
public class MainCategory extends SimpleAdapter {

	private Activity activity;

	public MainCategory(Activity activity, ArrayList<HashMap<String, String>> data) {
		// Only the name is bound by SimpleAdapter. The image key is read separately in getView.
		super(activity, data, R.layout.list_row_category,
				new String[] { Get_Category.KEY_CATEGORY_NAME }, new int[] { R.id.categoryName });
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The placeholder shows until the image arrives. Picasso drops an earlier request on a
		// recycled ImageView, so a late image can't land in the wrong row.
		Picasso.with(activity)
				.load(((Map<?, ?>) getItem(position)).get(Get_Category.KEY_CATEGORY_IMAGE).toString())
				.placeholder(R.drawable.bgsquare)
				.into((ImageView) row.findViewById(R.id.categoryImage));
		return row;
	}
}
