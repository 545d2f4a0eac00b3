/*
 * Feeds a ViewPager with banner pages, one for each map in the list. Each page is an inflated
 * layout whose image Picasso loads from the map's "ImageName", with the banner drawable shown
 * while loading and on failure. Tapping a page reads that position's map and branches on its
 * "Type". "Category" and "Blog" call back into the hosting HoardingFragmentActivity, while "Play
 * Store" and "Website" open the map's "URL" with ACTION_VIEW. Every branch first sends an
 * analytics event. The list is held by reference, so getCount follows its current size.
 */
package com.rallabex.photof.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.photof.AppStarting;
import com.rallabex.photof.HoardingFragmentActivity;
import com.rallabex.photof.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapterWithData extends PagerAdapter {

	/**
	 * Kept as an Activity so the click handler can reach getApplication() for the tracker and
	 * start activities from it.
	 */
	Activity context;
	LayoutInflater inflater;
	/**
	 * Each map is read by the keys "Type", "SubTypeCategoryId", "SubTypeSubCatId", "URL" and
	 * "ImageName".
	 */
	ArrayList<HashMap<String, String>> data;

	public BannerAdapterWithData(FragmentActivity activity,
			ArrayList<HashMap<String, String>> categoryImageTypes) {
		this.context = activity;
		this.data = categoryImageTypes;

	}

	@Override
	public int getCount() {
		return data.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object for a page is the root view that instantiateItem returns, so identity
		// comparison is enough. The cast requires the layout root to be a RelativeLayout, as
		// destroyItem also assumes.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false because the view is added to the pager explicitly just
		// before it is returned.
		View itemView = inflater.inflate(R.layout.bannerimageview, container,
				false);

		ImageView mBanner;

		mBanner = (ImageView) itemView.findViewById(R.id.mBannerImage);
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map is looked up when the tap happens, using the captured position, so edits
				// made to that map after the page was built are still seen.
				final HashMap<String, String> banner = data.get(position);
				// Matching is exact and case-sensitive. A Type that matches none of the four
				// branches makes the tap do nothing.
				final String Type = banner.get("Type");
				// for banner opening subcategory
				if (Type.equals("Category")) {
					Tracker t = ((AppStarting) context.getApplication())
							.getTracker(AppStarting.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory("Banner")
							.setAction("Banner Press").setLabel("Category")
							.build());

					// If the host is any other activity, only the analytics event is sent. The
					// third argument is always "NoCountry".
					if (context instanceof HoardingFragmentActivity) {
						HoardingFragmentActivity fca = (HoardingFragmentActivity) context;
						fca.openSubCategories(banner.get("SubTypeCategoryId"),
								banner.get("SubTypeSubCatId"), "NoCountry");
					}
					// for banner opening url play store
				} else if (Type.equals("Play Store")) {
					Tracker t = ((AppStarting) context.getApplication())
							.getTracker(AppStarting.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Import Picture")
							.setAction("Button Press").setLabel("Play Store")
							.build());

					// ACTION_VIEW throws ActivityNotFoundException when no installed app can
					// handle the Uri, and that case shows a short "Error" toast.
					try {
						context.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(banner.get("URL"))));
					} catch (ActivityNotFoundException act) {
						Toast.makeText(context, "Error", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (Type.equals("Website")) {
					Tracker t = ((AppStarting) context.getApplication())
							.getTracker(AppStarting.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Import Picture")
							.setAction("Button Press").setLabel("Website")
							.build());

					String url = banner.get("URL");

					if (!(url.startsWith("http://") || url
							.startsWith("https://"))) {
						url = "http://" + url;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					try {
						context.startActivity(i);
					} catch (ActivityNotFoundException act) {
						Toast.makeText(context, "Error", Toast.LENGTH_SHORT)
								.show();
					}

				}

				// for banner opening blog
				else if (Type.equals("Blog")) {
					Tracker t = ((AppStarting) context.getApplication())
							.getTracker(AppStarting.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Import Picture")
							.setAction("Button Press").setLabel("Blog").build());

					if (context instanceof HoardingFragmentActivity) {
						HoardingFragmentActivity fca = (HoardingFragmentActivity) context;
						fca.OpenBlog(banner.get("URL"));
					}
				}
			}
		});
		HashMap<String, String> map = data.get(position);
		// The same banner drawable covers both the loading state and a failed load, so a broken
		// image URL still shows a banner.
		Picasso.with(context).load(map.get("ImageName"))
				.placeholder(R.drawable.banner).error(R.drawable.banner)
				.into(mBanner);

		((ViewPager) container).addView(itemView);
		return itemView;
	}

	/**
	 * Removes the root view that instantiateItem added for this page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

}
