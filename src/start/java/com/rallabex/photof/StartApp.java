package com.rallabex.photof;

import static com.rallabex.photof.Screens.draw;
import static com.rallabex.photof.Screens.home;
import static com.rallabex.photof.Screens.idle;
import static com.rallabex.photof.Screens.idleUntil;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.photof.adapter.BannerAdapterWithData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users would here, with Robolectric as the host: the stand-in server, then
 * the launcher until the home screen has its categories, banners and badge. Prints what the screen
 * shows and writes a screenshot to target/start-screen.png. Not a test: run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HoardingFragmentActivity app = home();
		ViewPager pager = (ViewPager) app.findViewById(R.id.pager);
		TextView badge = (TextView) app.findViewById(R.id.mNotificationText);
		// The pager only gets BannerAdapterWithData and the badge only gets text once their server
		// responses have been handled, so this waits for both.
		idleUntil(() -> pager.getAdapter() instanceof BannerAdapterWithData && badge.length() > 0);
		// A moment more for the images.
		idle(100);

		System.out.println("Home screen");
		System.out.println("  dress button: "
				+ (app.findViewById(R.id.button1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		System.out.println("  notification badge: "
				+ (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
		PagerAdapter banners = pager.getAdapter();
		System.out.println("  banner pages (" + banners.getClass().getSimpleName() + "): " + banners.getCount());
		ListAdapter list = ((ListView) app.findViewById(R.id.listView1)).getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			// Each list item is a map that holds "CategoryName" and "Type".
			HashMap<?, ?> category = (HashMap<?, ?>) list.getItem(i);
			System.out.println("  category: " + category.get("CategoryName") + " (" + category.get("Type") + ")");
		}
		// Relative to the working directory. Under Maven, target/ already exists.
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// Draws the whole window, not just the fragment.
		draw(app.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath());
	}
}
