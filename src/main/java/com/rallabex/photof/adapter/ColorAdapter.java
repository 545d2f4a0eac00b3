/*
 * Gives an AdapterView a fixed, ordered set of drawable resource ids and shows one ImageView for
 * each position. getItem and getItemId both return the position itself, so a selection reports its
 * index in the array rather than a resource id. getView ignores convertView, so every call builds
 * a new ImageView and decodes the drawable again. Nothing here caches the decoded bitmaps, which
 * means each scroll back to a position decodes that drawable once more.
 */
package com.rallabex.photof.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallabex.photof.R;

public class ColorAdapter extends BaseAdapter {
	Context context;

	/**
	 * The array order defines the positions. Position 0 is the first entry, and inserting or
	 * removing an entry shifts every later position.
	 */
	private int []colorsCount = {R.drawable.tshirt_1, R.drawable.tshirt_2,R.drawable.tshirt_3,
			R.drawable.tshirt_5, R.drawable.tshirt_6,
			R.drawable.tshirt_8, R.drawable.tshirt_9,
			R.drawable.tshirt_11, R.drawable.tshirt_12, R.drawable.tshirt_14,
			R.drawable.tshirt_15, R.drawable.tshirt_16, R.drawable.tshirt_17,
			R.drawable.tshirt_18, R.drawable.tshirt_19, R.drawable.tshirt_20,
			R.drawable.tshirt_21, R.drawable.tshirt_23,R.drawable.tshirt_24,
			R.drawable.tshirt_25, R.drawable.tshirt_26, R.drawable.tshirt_27,
			R.drawable.tshirt_28, R.drawable.tshirt_29,R.drawable.tshirt_30,
			R.drawable.tshirt_31, R.drawable.tshirt_32, R.drawable.tshirt_33,
			R.drawable.tshirt_34, R.drawable.tshirt_35, R.drawable.tshirt_37,
			R.drawable.tshirt_38, R.drawable.tshirt_39, R.drawable.tshirt_40,
			R.drawable.tshirt_41, R.drawable.tshirt_42, R.drawable.tshirt_43,
			R.drawable.tshirt_44, R.drawable.tshirt_45, R.drawable.tshirt_46,
			R.drawable.tshirt_47, R.drawable.tshirt_48, R.drawable.tshirt_49,
			
			R.drawable.tshirt_a1, R.drawable.tshirt_a2,
			R.drawable.tshirt_a3, R.drawable.tshirt_a4, R.drawable.tshirt_a5,
			R.drawable.tshirt_a6, R.drawable.tshirt_a7, R.drawable.tshirt_a8,
			R.drawable.tshirt_a9, R.drawable.tshirt_a10, R.drawable.tshirt_a11,
			R.drawable.tshirt_a12, R.drawable.tshirt_a13, R.drawable.tshirt_a14,
			R.drawable.tshirt_a15, R.drawable.tshirt_a16, R.drawable.tshirt_a17,
			R.drawable.tshirt_a18, R.drawable.tshirt_a19, R.drawable.tshirt_a20,
			R.drawable.tshirt_a21, R.drawable.tshirt_a22, R.drawable.tshirt_a23,
			R.drawable.tshirt_a24, R.drawable.tshirt_a25, R.drawable.tshirt_a26,
			R.drawable.tshirt_a27, R.drawable.tshirt_a28, R.drawable.tshirt_a29,
			R.drawable.tshirt_a30, R.drawable.tshirt_a31, R.drawable.tshirt_a32,
			R.drawable.tshirt_a33, R.drawable.tshirt_a34, R.drawable.tshirt_a35,
			R.drawable.tshirt_a36, R.drawable.tshirt_a37, R.drawable.tshirt_a38,
			R.drawable.tshirt_a39, R.drawable.tshirt_a40, R.drawable.tshirt_a41,
			R.drawable.tshirt_a42, R.drawable.tshirt_a43, R.drawable.tshirt_a44,
			R.drawable.tshirt_a45, R.drawable.tshirt_a46, R.drawable.tshirt_a47,
			R.drawable.tshirt_a48, R.drawable.tshirt_a49, R.drawable.tshirt_a50,
			R.drawable.tshirt_a51, R.drawable.tshirt_a52, R.drawable.tshirt_a53,
			R.drawable.tshirt_a54, R.drawable.tshirt_a55, R.drawable.tshirt_a56,
			R.drawable.tshirt_a57, R.drawable.tshirt_a58};
			
	public ColorAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Positions passed to getView range from 0 to length minus 1, and each one indexes this
		// array directly.
		return colorsCount.length;
	}

	@Override
	public Object getItem(int position) {
		// Autoboxed to an Integer, which is equal to the id returned below.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is made even when convertView could be reused, so recycled views are
		// discarded.
		ImageView imageView = new ImageView(this.context);
		// WRAP_CONTENT lets the cell take the size of the decoded bitmap.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The transparent background lets the parent show through around and behind the image.
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// decodeResource with no options scales the bitmap to the screen density of the resource
		// bucket it comes from.
		imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), colorsCount[position]));
		return imageView;
	}
}
