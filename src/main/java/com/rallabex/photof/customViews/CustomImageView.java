/*
 * ImageView whose three constructors each set a transparent background, so only the image itself
 * is painted, with no background fill behind it, however the view is built.
 */
package com.rallabex.photof.customViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.TRANSPARENT);
	}

	public CustomImageView(Context context) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
	}
}
