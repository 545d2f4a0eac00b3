/*
 * Robolectric tests of the home screen of HoardingFragmentActivity against StubServer. They cover
 * the category list, the network error dialog and its retry, category and ad taps, the country
 * banners in the pager, a failed country look-up after the app closes, and the notifications
 * badge. Most tests start through Screens.home. Tests that change the static StubServer.countries
 * put India back in a finally block, so later tests see the default.
 */
package com.rallabex.photof;

import static com.rallabex.photof.Screens.home;
import static com.rallabex.photof.Screens.idle;
import static com.rallabex.photof.Screens.idleUntil;
import static com.rallabex.photof.Screens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallabex.photof.adapter.BannerAdapter;
import com.rallabex.photof.adapter.BannerAdapterWithData;
import com.rallabex.photof.fragment.GetDressesFragment;
import com.rallabex.photof.fragment.SplashFragment;
import com.rallabex.photof.stubs.StubServer;
import com.rallabex.photof.util.UserSession;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Test
	public void launchShowsServerCategories() throws Exception {
		HoardingFragmentActivity app = home();
		ListView list = (ListView) app.findViewById(R.id.listView1);
		assertEquals(3, list.getCount());
		assertEquals("Party Wear", ((HashMap<?, ?>) list.getItemAtPosition(0)).get("CategoryName"));
		// showDressButton is a static string that reads "True" only once that setting has arrived,
		// which may be after the list shows, so it is polled.
		idleUntil(() -> "True".equals(HoardingFragmentActivity.showDressButton));
	}

	@Test
	public void noNetworkOrServerShowsNetworkErrorDialogAndTryAgainOpensHomeOnceBack() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		HoardingFragmentActivity app = Robolectric.buildActivity(HoardingFragmentActivity.class).setup().get();
		// With no active network, the app stays on the splash screen and shows a Network Error
		// dialog that offers Try Again.
		assertTrue(screen(app) instanceof SplashFragment);
		assertNotNull(app.findViewById(R.id.gif1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error", shadowOf(dialog).getTitle().toString());
		assertEquals("Try Again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// With the network back but the server stopped, Try Again fails again. The new dialog has
		// the same title, so the wait compares dialog objects.
		StubServer.stop();
		shadowOf(network).setActiveNetworkInfo(connected);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog serverDown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error", shadowOf(serverDown).getTitle().toString());

		// Only with the server running does Try Again reach the home list of 3 categories.
		StubServer.start();
		serverDown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> app.findViewById(R.id.listView1) != null);
		assertEquals(3, ((ListView) app.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void categoryTapOpensItsDressesAndAdsOpenTheirPage() throws Exception {
		HoardingFragmentActivity app = home();
		ListView list = (ListView) app.findViewById(R.id.listView1);
		// Position 2 is an ad entry, and the tap starts a view intent for its page.
		list.performItemClick(null, 2, 2);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://photoapp.example/studio.html", page.getDataString());

		// Position 0 opens GetDressesFragment with CID 1, SCID 0 and COUNTRY NoCountry.
		// UserSession's ad flag is true right after the tap, although InterstitialAd.isLoaded
		// always returns false here.
		list.performItemClick(null, 0, 0);
		assertTrue(new UserSession(app).isAdLoaded());
		idle(1);
		GetDressesFragment dresses = (GetDressesFragment) screen(app);
		assertEquals("1", dresses.getArguments().getString("CID"));
		assertEquals("0", dresses.getArguments().getString("SCID"));
		assertEquals("NoCountry", dresses.getArguments().getString("COUNTRY"));
	}

	@Test
	public void countryBannersReplaceDefaultPageAndActByType() throws Exception {
		HoardingFragmentActivity app = home();
		ViewPager pager = (ViewPager) app.findViewById(R.id.pager);
		// The pager starts on a default page. The country's banners swap in a
		// BannerAdapterWithData.
		idleUntil(() -> pager.getAdapter() instanceof BannerAdapterWithData);
		PagerAdapter banners = pager.getAdapter();
		// Each of the four pages is clicked through the view that instantiateItem builds for it.
		// Page 2 opens a site, page 1 a store link, page 3 a dialog whose WebView loads the blog,
		// and page 0 the dresses of subcategory 11.
		assertEquals(4, banners.getCount());

		((View) banners.instantiateItem(pager, 2)).performClick();
		assertEquals("http://www.photoapp.example/about.html", shadowOf(app).getNextStartedActivity().getDataString());
		((View) banners.instantiateItem(pager, 1)).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.app",
				shadowOf(app).getNextStartedActivity().getDataString());
		((View) banners.instantiateItem(pager, 3)).performClick();
		Dialog blog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) blog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://photoapp.example/blog/index.html", shadowOf(web).getLastLoadedUrl());

		((View) banners.instantiateItem(pager, 0)).performClick();
		idle(1);
		GetDressesFragment dresses = (GetDressesFragment) screen(app);
		assertEquals("11", dresses.getArguments().getString("SCID"));
	}

	@Test
	public void noBannersForTheCountryKeepsDefaultPage() throws Exception {
		StubServer.start();
		// The stub server looks up the country by client address, here 127.0.0.1. Canada has no
		// banners, so the pager keeps its single default page, even after a category is opened and
		// closed.
		StubServer.countries.put("127.0.0.1", "Canada");
		try {
			HoardingFragmentActivity app = home();
			// There is no adapter change to wait for, so a fixed 100 steps give the look-up time
			// to finish.
			idle(100);
			ViewPager pager = (ViewPager) app.findViewById(R.id.pager);
			assertTrue(pager.getAdapter() instanceof BannerAdapter);
			assertEquals(1, pager.getAdapter().getCount());

			((ListView) app.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
			idle(1);
			app.getSupportFragmentManager().popBackStack();
			idle(1);
			assertEquals(1, ((ViewPager) app.findViewById(R.id.pager)).getChildCount());
		} finally {
			StubServer.countries.put("127.0.0.1", "India");
		}
	}

	@Test
	public void bannersOfACountryWithASpaceInItsName() throws Exception {
		StubServer.start();
		// A name with a space must still bring its banners: one page for Sri Lanka.
		StubServer.countries.put("127.0.0.1", "Sri Lanka");
		try {
			ViewPager pager = (ViewPager) home().findViewById(R.id.pager);
			idleUntil(() -> pager.getAdapter() instanceof BannerAdapterWithData);
			assertEquals(1, pager.getAdapter().getCount());
		} finally {
			StubServer.countries.put("127.0.0.1", "India");
		}
	}

	@Test
	public void countryLookupFailingAfterTheAppHasClosedIsIgnored() throws Exception {
		// The server is started directly rather than through home, because the test needs the
		// ActivityController to pause, stop and destroy the activity later.
		StubServer.start();
		ActivityController<HoardingFragmentActivity> controller = Robolectric
				.buildActivity(HoardingFragmentActivity.class).setup();
		HoardingFragmentActivity app = controller.get();
		idleUntil(() -> app.findViewById(R.id.listView1) != null);
		((ListView) app.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		idle(1);
		// The server stops before the back step, so the look-up fails, and the activity is
		// destroyed before its answer is handled.
		StubServer.stop();
		app.getSupportFragmentManager().popBackStack();
		app.getSupportFragmentManager().executePendingTransactions();
		controller.pause().stop().destroy();
		idle(100); // the failed look-up comes back to a closed app, which takes it quietly
	}

	@Test
	public void badgeOpensTheServerMessagesAndBellTogglesThem() throws Exception {
		HoardingFragmentActivity app = home();
		TextView badge = (TextView) app.findViewById(R.id.mNotificationText);
		idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());

		badge.performClick();
		// Opening the badge stores 3 as the notification count in UserSession.
		// badgeCountsOnlyMessagesNotYetSeen shows that this is the number already seen.
		assertEquals("3", new UserSession(app).getUserDetails().get(UserSession.KEY_NOTIFICATION_COUNT));
		idleUntil(() -> app.findViewById(R.id.listViewnotifications) != null);
		ListView messages = (ListView) app.findViewById(R.id.listViewnotifications);
		idleUntil(() -> messages.getChildCount() == 3);
		assertEquals("New party gowns are in",
				((TextView) messages.getChildAt(0).findViewById(R.id.messageText)).getText().toString());

		// The bell toggles the message list: the first click removes it, and the second brings it
		// back.
		View bell = app.findViewById(R.id.mNotification);
		bell.performClick();
		idle(1);
		assertNull(app.findViewById(R.id.listViewnotifications));
		bell.performClick();
		idle(1);
		assertNotNull(app.findViewById(R.id.listViewnotifications));
	}

	@Test
	public void badgeCountsOnlyMessagesNotYetSeen() throws Exception {
		// A session on a plain Activity seeds the stored count that home reads when it starts.
		UserSession session = new UserSession(Robolectric.buildActivity(Activity.class).get());
		session.createLoginSession("3");
		TextView badge = (TextView) home().findViewById(R.id.mNotificationText);
		// The badge text is set even while hidden, so waiting for any text shows the count is
		// done. With 3 of 3 seen, the badge is gone. With 1 seen, it shows 3 - 1 = 2.
		idleUntil(() -> badge.length() > 0);
		assertEquals(View.GONE, badge.getVisibility());

		session.createLoginSession("1");
		TextView newer = (TextView) home().findViewById(R.id.mNotificationText);
		idleUntil(() -> newer.length() > 0);
		assertEquals(View.VISIBLE, newer.getVisibility());
		assertEquals("2", newer.getText().toString());
	}
}
