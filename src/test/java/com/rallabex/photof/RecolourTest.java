/*
 * Robolectric tests of the recolour screen, CropActivity. They cover swatch taps, brush and eraser
 * strokes, the stroke width slider, the exit question and tutorial, saving into the gallery, and
 * the swatch colours. Before each test, a 100x100 picture of one colour and a square outline go
 * into static fields, and only then is the activity built. recoloured gives the expected colours
 * by running that colour through Effects_2 saturation and then soft light with a swatch's RGB.
 * stroke turns picture coordinates into touches.
 */
package com.rallabex.photof;

import static com.rallabex.photof.Screens.draw;
import static com.rallabex.photof.Screens.idle;
import static com.rallabex.photof.Screens.idleUntil;
import static com.rallabex.photof.Screens.tap;
import static com.rallabex.photof.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.rallabex.photof.adapter.ColorAdapter;
import com.rallabex.photof.customViews.CustomShapeCropper;
import com.rallabex.photof.util.HorizontalListView;
import com.rallabex.photof.util.TransferUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Effects.Effects_2;
import utilities.Colors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecolourTest {

	/**
	 * Every pixel starts in this colour, so any other value marks a recoloured pixel.
	 */
	static final int PICTURE = Color.rgb(200, 150, 100);

	CropActivity crop;
	DrawView drawView;

	/** A 100x100 picture outlined from (20, 20) to (60, 60), on the recolour screen. */
	@Before
	public void open() {
		TransferUtil.bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		TransferUtil.bmp.eraseColor(PICTURE);
		CustomShapeCropper.points = new ArrayList<PointF>(Arrays.asList(new PointF(20, 20),
				new PointF(60, 20), new PointF(60, 60), new PointF(20, 60), new PointF(20, 20)));
		crop = Robolectric.buildActivity(CropActivity.class).setup().get();
		drawView = (DrawView) crop.findViewById(R.id.original);
		idle(1);
		draw(drawView);
	}

	/** The picture's colour recoloured with swatch i. */
	static int recoloured(int swatch) {
		// Called for its side effect: it fills the static Colors.ColorUtil red, green and blue for
		// the swatch, which the next line reads.
		Colors.getColorById(swatch);
		// Both effects change the array in place and return it, as EffectsTest checks, so [0] is
		// the result.
		return Effects_2.applySoftLight(Effects_2.applySaturation(new int[] { PICTURE }),
				Colors.ColorUtil.red, Colors.ColorUtil.green, Colors.ColorUtil.blue)[0];
	}

	/** A finger stroke across the picture at height y, from x0 to x1; the screen drawn after it. */
	Bitmap stroke(float y, float x0, float x1) {
		float[] t = drawView.m_transformedPoints;
		// A picture point (x, y) becomes the touch (t[0] + x * sx, t[1] + y * sy). sx is the span
		// t[2] - t[0] over the view's width, and sy is the same on height.
		float sx = (t[2] - t[0]) / drawView.getWidth(), sy = (t[3] - t[1]) / drawView.getHeight();
		touch(drawView, MotionEvent.ACTION_DOWN, t[0] + x0 * sx, t[1] + y * sy);
		// Moves go every 5 px after the start. For example, stroke(80, 70, 90) touches down at 70,
		// moves at 75, 80, 85 and 90, and lifts at 90.
		for (float x = x0 + 5; x <= x1; x += 5) {
			touch(drawView, MotionEvent.ACTION_MOVE, t[0] + x * sx, t[1] + y * sy);
		}
		touch(drawView, MotionEvent.ACTION_UP, t[0] + x1 * sx, t[1] + y * sy);
		return draw(drawView);
	}

	@Test
	public void swatchTapRecoloursTheOutlinedAreaOnly() {
		HorizontalListView strip = (HorizontalListView) crop.findViewById(R.id.bottomHrzl);
		// drag the strip 200 px along: the tap then lands on the fifth swatch (48 px apart)
		touch(strip, MotionEvent.ACTION_DOWN, 250, 10);
		touch(strip, MotionEvent.ACTION_MOVE, 150, 10);
		touch(strip, MotionEvent.ACTION_MOVE, 50, 10);
		touch(strip, MotionEvent.ACTION_UP, 50, 10);
		// Dragging from 250 to 50 scrolls 200 px, so a tap at x 5 lands 205 px along the strip.
		// 205 / 48 rounds down to swatch index 4.
		assertEquals(200, strip.getScrollX());
		tap(strip, 5, 10);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		draw(drawView);

		Bitmap result = drawView.getFinalBitmap();
		// Inside the outline, (40, 40) takes swatch 4. Outside it, (80, 80) keeps the picture
		// colour.
		assertEquals(recoloured(4), result.getPixel(40, 40));
		assertEquals(PICTURE, result.getPixel(80, 80));
	}

	@Test
	public void brushAddsToTheAreaAndEraserTakesFromIt() {
		// A brush stroke at y 80 lies outside the outline, yet it recolours with swatch 3, the
		// colour in use when no swatch has been tapped. This holds both on screen and in the final
		// bitmap.
		Bitmap shown = stroke(80, 70, 90);
		float[] t = drawView.m_transformedPoints;
		float scale = (t[2] - t[0]) / drawView.getWidth();
		assertEquals(recoloured(3), shown.getPixel((int) (t[0] + 80 * scale), (int) (t[1] + 80 * scale)));
		assertEquals(recoloured(3), drawView.getFinalBitmap().getPixel(80, 80));

		crop.findViewById(R.id.eraser_main).performClick();
		// The eraser stroke at y 40 clears (40, 40) back to the picture colour but leaves (40,
		// 25), above the stroke, recoloured.
		stroke(40, 30, 50);
		assertEquals(PICTURE, drawView.getFinalBitmap().getPixel(40, 40));
		assertEquals(recoloured(3), drawView.getFinalBitmap().getPixel(40, 25));
	}

	@Test
	public void sliderSetsTheWidthFromThreeUpAndStrokeButtonTogglesIt() {
		SeekBar slider = (SeekBar) crop.findViewById(R.id.stroke_skbar);
		crop.findViewById(R.id.stroke_main).performClick();
		assertEquals(View.VISIBLE, slider.getVisibility());
		// Going to 30 first makes setProgress(2) a real change; SeekBar reports a change to its
		// listener only when the value differs.
		slider.setProgress(30);
		slider.setProgress(2);
		stroke(80, 70, 90);
		Bitmap result = drawView.getFinalBitmap();
		int width = 0;
		// Counts the recoloured pixels down column x 80, from y 60 to 99, which the stroke at y 80
		// crosses. The assertion allows 28 to 32.
		for (int y = 60; y < 100; y++) {
			width += result.getPixel(80, y) == PICTURE ? 0 : 1;
		}
		assertTrue("stroke " + width + " px wide", width >= 28 && width <= 32);
		crop.findViewById(R.id.stroke_main).performClick();
		assertEquals(View.INVISIBLE, slider.getVisibility());
	}

	@Test
	public void backAsksBeforeLeavingAndTutorialShowsOnce() {
		assertEquals(View.VISIBLE, crop.toShowTutorial.getVisibility());
		crop.imageView.performClick();
		assertEquals(View.INVISIBLE, crop.toShowTutorial.getVisibility());
		// A second CropActivity has no tutorial view, so the tutorial shows only once.
		assertNull(Robolectric.buildActivity(CropActivity.class).setup().get().toShowTutorial);

		crop.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("Do You want to Exit ?"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(crop.isFinishing());
	}

	@Test
	public void saveWritesThePictureThatTheGalleryListsViewsAndShares() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "FastionPro");
		// A plain file named FastionPro takes the folder's place, so the first save writes
		// nothing: no toast appears and no activity is started.
		assertTrue(folder.createNewFile());
		crop.findViewById(R.id.next_crop).performClick();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowToast.showedToast("Your Pic has been saved"));
		assertNull(shadowOf(crop).getNextStartedActivity());
		folder.delete();

		// With the file gone, saving again writes one picture whose pixels match the final bitmap:
		// swatch 3 inside the outline and the picture colour outside it.
		crop.findViewById(R.id.next_crop).performClick();
		idleUntil(() -> shadowOf(crop).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("Your Pic has been saved"));
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(recoloured(3), picture.getPixel(40, 40));
		assertEquals(PICTURE, picture.getPixel(80, 80));

		// The intent that the save started opens the gallery, whose one item passes the file path
		// as the uri extra to View_Image. Share and email each start a chooser around a send
		// intent that carries the file.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				shadowOf(crop).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.galleryGrid);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(saved[0].getPath(), open.getStringExtra("uri"));

		View_Image view = Robolectric.buildActivity(View_Image.class, open).setup().get();
		assertTrue(((ImageView) view.findViewById(R.id.mView_image)).getDrawable() instanceof BitmapDrawable);
		view.findViewById(R.id.mShare).performClick();
		view.findViewById(R.id.mEmail).performClick();
		for (int i = 0; i < 2; i++) {
			Intent chooser = shadowOf(view).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		view.findViewById(R.id.mExit).performClick();
		assertTrue(view.isFinishing());
	}

	/**
	 * Checks that every swatch image shows at (20, 20) the same RGB that getColorById sets and
	 * recoloured applies.
	 */
	@Test
	public void everySwatchShowsTheColourItApplies() {
		ColorAdapter swatches = new ColorAdapter(RuntimeEnvironment.getApplication());
		assertEquals(Colors.mhashcolorsIds.length, swatches.getCount());
		for (int i = 0; i < swatches.getCount(); i++) {
			Bitmap swatch = ((BitmapDrawable) ((ImageView) swatches.getView(i, null, null)).getDrawable()).getBitmap();
			Colors.getColorById(i);
			assertEquals("swatch " + i, Color.rgb(Colors.ColorUtil.red, Colors.ColorUtil.green,
					Colors.ColorUtil.blue), swatch.getPixel(20, 20));
		}
	}
}
