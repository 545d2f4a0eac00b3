package com.rallabex.photof;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.photof.adapter.BannerAdapterWithData;
import com.rallabex.photof.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		StubServer.start();
		HoardingFragmentActivity app = Robolectric.buildActivity(HoardingFragmentActivity.class)
				.setup().get();
		ListView categories = null;
		ViewPager pager = null;
		TextView badge = null;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && (categories == null
				|| !(pager.getAdapter() instanceof BannerAdapterWithData) || badge.length() == 0)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			categories = (ListView) app.findViewById(R.id.listView1);
			pager = (ViewPager) app.findViewById(R.id.pager);
			badge = (TextView) app.findViewById(R.id.mNotificationText);
		}
		if (categories == null) {
			System.out.println("The home screen did not show.");
			return;
		}
		// A moment more for the images.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		System.out.println("Home screen");
		System.out.println("  dress button: "
				+ (app.findViewById(R.id.button1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		System.out.println("  notification badge: "
				+ (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
		PagerAdapter banners = pager.getAdapter();
		System.out.println("  banner pages (" + banners.getClass().getSimpleName() + "): " + banners.getCount());
		ListAdapter list = categories.getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			HashMap<?, ?> category = (HashMap<?, ?>) list.getItem(i);
			System.out.println("  category: " + category.get("CategoryName") + " (" + category.get("Type") + ")");
		}
		View screen = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath());
	}
}
