/*
 * Robolectric tests of the dress grid that HoardingFragmentActivity shows for a category, run
 * against StubServer. They cover paging fifteen at a time, the empty message, the filter panel,
 * and a photo tap that opens the crop screen. Each test starts with openCategory, or with
 * openFilter, which builds on it, and these fill the fields the assertions read.
 */
package com.rallabex.photof;

import static com.rallabex.photof.Screens.home;
import static com.rallabex.photof.Screens.idle;
import static com.rallabex.photof.Screens.idleUntil;
import static com.rallabex.photof.Screens.screen;
import static com.rallabex.photof.Screens.tap;
import static com.rallabex.photof.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallabex.photof.fragment.DressColor_CropFragment;
import com.rallabex.photof.model.Sticker_Photo;
import com.rallabex.photof.stubs.StubServer;
import com.rallabex.photof.util.HorizontalListView;
import com.rallabex.photof.util.TransferUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressesTest {

	HoardingFragmentActivity app;
	GridView grid;

	void openCategory(String cid) throws Exception {
		app = home();
		app.openSubCategories(cid, "0", "NoCountry");
		// Runs the pending fragment transaction so the grid is attached before findViewById looks
		// for it.
		app.getSupportFragmentManager().executePendingTransactions();
		grid = (GridView) app.findViewById(R.id.photoGrid);
	}

	/** The photo pages that the grid asked the server for. */
	static List<ShadowLog.LogItem> pageRequests() {
		// Entries keep their request order within a test, so index 0 is the first page and size()
		// counts the fetches so far.
		return ShadowLog.getLogsForTag("URL");
	}

	@Test
	public void gridShowsFifteenAPageAndLoadsTheNextAtTheEnd() throws Exception {
		openCategory("1");
		idleUntil(() -> grid.getCount() == 15 && grid.getVisibility() == View.VISIBLE);
		assertEquals("dress_101.png", ((Sticker_Photo) grid.getItemAtPosition(0)).getImageName());
		ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.cover);
		idleUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 80);

		// Selecting position 14, the last of the first 15, asks for page two, which adds 3 items
		// for 18 in all.
		grid.setSelection(14);
		idleUntil(() -> grid.getCount() == 18);
		grid.setSelection(17);
		// Position 17, the new end, asks for page three, which adds nothing.
		idleUntil(() -> pageRequests().size() == 3);
		idle(20);
		// Reaching the end again after that empty page asks for no more: the requests stay at 3,
		// and the last one is for page 3.
		grid.setSelection(0);
		idle(5);
		grid.setSelection(17);
		idle(20);
		assertEquals(3, pageRequests().size());
		assertTrue(pageRequests().get(2).msg.contains("&pnumber=3&imgperpage=15"));
		assertEquals(18, grid.getCount());
	}

	@Test
	public void categoryWithoutPhotosSaysSo() throws Exception {
		openCategory("2");
		View none = app.findViewById(R.id.tvNoAlbums);
		idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getCount());
	}

	HorizontalListView subCategories;
	ListView countries;
	View panel;

	/**
	 * The filter button stays disabled until both lists have adapters and 15 photos are in. The
	 * last wait lays out enough rows for the tests to tap them by child index.
	 */
	void openFilter() throws Exception {
		openCategory("1");
		View filter = app.findViewById(R.id.filter);
		subCategories = (HorizontalListView) app.findViewById(R.id.mSubCategorylist);
		countries = (ListView) app.findViewById(R.id.mCountryListView);
		assertFalse(filter.isEnabled());
		idleUntil(() -> subCategories.getAdapter() != null && countries.getAdapter() != null
				&& grid.getCount() == 15);
		assertTrue(filter.isEnabled());
		filter.performClick();
		panel = app.findViewById(R.id.mFilterLayout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		idleUntil(() -> subCategories.getChildCount() == 3 && countries.getChildCount() >= 3);
	}

	@Test
	public void doneWhileAPageIsStillComingShowsOnlyTheNewQuery() throws Exception {
		openFilter();
		tap(subCategories, subCategories.getChildAt(1).getLeft() + 5, 10);
		countries.performItemClick(countries.getChildAt(0), 0, 0);
		// The StubServer class lock is held from the request for page two until Done is pressed.
		synchronized (StubServer.class) {
			grid.setSelection(14);
			idleUntil(() -> pageRequests().size() == 2);
			app.findViewById(R.id.btDone).performClick();
		}
		idleUntil(() -> grid.getVisibility() == View.VISIBLE);
		idle(20);
		// The third request is page 1 of the new query, and the grid holds only its 3 photos, so
		// neither the 15 old ones nor a late page two stay.
		assertTrue(pageRequests().get(2).msg.contains("cid=1&subcatid=12&country=India&pnumber=1"));
		assertEquals(3, grid.getCount());
		assertEquals("dress_110.png", ((Sticker_Photo) grid.getItemAtPosition(0)).getImageName());
	}

	/**
	 * In landscape, India is ticked and a drag scrolls the list, whose row views get reused. The
	 * row now at position 4 must show no tick carried over from India. Ticking it too and pressing
	 * Done gives 7 photos.
	 */
	@Test
	@Config(qualifiers = "land")
	public void ticksStayWithTheirCountriesWhenTheListScrolls() throws Exception {
		openFilter();
		countries.performItemClick(countries.getChildAt(0), 0, 0);
		touch(countries, MotionEvent.ACTION_DOWN, 50, 160);
		for (int y = 140; y >= 20; y -= 20) {
			touch(countries, MotionEvent.ACTION_MOVE, 50, y);
		}
		touch(countries, MotionEvent.ACTION_UP, 50, 20);
		idle(1);
		// getChildAt counts only visible rows, so position 4 is child 4 minus the first visible
		// position, e.g. child 2 with 2 rows scrolled off.
		View sriLanka = countries.getChildAt(4 - countries.getFirstVisiblePosition());
		assertEquals(View.INVISIBLE, sriLanka.findViewById(R.id.tickselectedcountry).getVisibility());
		countries.performItemClick(sriLanka, 4, 4);
		app.findViewById(R.id.btDone).performClick();
		idleUntil(() -> grid.getCount() == 7 && grid.getVisibility() == View.VISIBLE);
		// The names are joined by a comma, and the space is sent as %20.
		assertTrue(pageRequests().get(1).msg.contains("&country=India,Sri%20Lanka&"));
		assertEquals("dress_118.png", ((Sticker_Photo) grid.getItemAtPosition(6)).getImageName());
	}

	/**
	 * Sarees with India (subcatid 13) has no photos, so the empty message shows. Tapping Sarees
	 * again clears it. With Frocks ticked, Done hides the panel at once and loads subcatid 12.
	 */
	@Test
	public void filterDoneReloadsWithTheTickedIdsAndNames() throws Exception {
		openFilter();
		View sarees = subCategories.getChildAt(2);
		tap(subCategories, sarees.getLeft() + 5, 10);
		View india = countries.getChildAt(0);
		countries.performItemClick(india, 0, 0);
		assertEquals(View.VISIBLE, india.findViewById(R.id.tickselectedcountry).getVisibility());
		app.findViewById(R.id.btDone).performClick();
		View none = app.findViewById(R.id.tvNoAlbums);
		idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, grid.getCount());

		idle(40); // past the double-tap timeout, so the next tap on Sarees clears it
		app.findViewById(R.id.filter).performClick();
		tap(subCategories, sarees.getLeft() + 5, 10);
		View frocks = subCategories.getChildAt(1);
		tap(subCategories, frocks.getLeft() + 5, 10);
		assertEquals(View.VISIBLE, frocks.findViewById(R.id.tickselected).getVisibility());
		app.findViewById(R.id.btDone).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		idleUntil(() -> grid.getCount() == 3 && grid.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.getVisibility());
		assertTrue(pageRequests().get(1).msg.contains("cid=1&subcatid=13&country=India&pnumber=1"));
		assertTrue(pageRequests().get(2).msg.contains("cid=1&subcatid=12&country=India&pnumber=1"));
		for (int i = 0; i < 3; i++) {
			assertEquals("dress_" + (110 + 3 * i) + ".png",
					((Sticker_Photo) grid.getItemAtPosition(i)).getImageName());
		}
	}

	/**
	 * After Reset clears both ticks, Done with nothing ticked only closes the panel: no second
	 * request follows, and the grid keeps its 15 photos.
	 */
	@Test
	public void resetClearsTheTicksAndDoneWithNoneOnlyCloses() throws Exception {
		openFilter();
		tap(subCategories, 5, 10);
		countries.performItemClick(countries.getChildAt(2), 2, 2);
		app.findViewById(R.id.btReset).performClick();
		idle(2);
		assertEquals(View.INVISIBLE, subCategories.getChildAt(0).findViewById(R.id.tickselected).getVisibility());
		assertEquals(View.INVISIBLE, countries.getChildAt(2).findViewById(R.id.tickselectedcountry).getVisibility());

		app.findViewById(R.id.btDone).performClick();
		idle(20);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(1, pageRequests().size());
		assertEquals(15, grid.getCount());
	}

	/**
	 * A photo tap puts the full picture, 240 by 320, in the static TransferUtil.bmp. After going
	 * back, the country list gets its 5 entries again.
	 */
	@Test
	public void photoTapOpensItsBigPictureForCropping() throws Exception {
		openCategory("1");
		idleUntil(() -> grid.getCount() == 15 && grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idleUntil(() -> screen(app) instanceof DressColor_CropFragment);
		assertEquals(240, TransferUtil.bmp.getWidth());
		assertEquals(320, TransferUtil.bmp.getHeight());

		app.getSupportFragmentManager().popBackStack();
		idle(1);
		ListView countries = (ListView) app.findViewById(R.id.mCountryListView);
		idleUntil(() -> countries.getAdapter() != null);
		assertEquals(5, countries.getAdapter().getCount());
	}
}
