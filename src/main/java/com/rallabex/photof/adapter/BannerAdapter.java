package com.rallabex.photof.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallabex.photof.R;

/**
 * The home screen's default banner page, shown until the country's banners replace it. Each
 * adapter makes its own page, so a home screen back from the back stack shows it again.
 */
public class BannerAdapter extends FragmentStatePagerAdapter {

	public BannerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A new page every time, so no page fragment is shared between adapters.
		return new BannerFragment();
	}

	@Override
	public int getCount() {
		// Always exactly one page, at position 0.
		return 1;
	}

	/** A page that shows the app's own banner (the layout's default image). */
	public static class BannerFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The pager adds the page's view itself, so it is not attached here.
			return inflater.inflate(R.layout.bannerimageview, container, false);
		}
	}
}
