/*
 * Drives the crop screen through HoardingFragmentActivity. The screen is reached either from the
 * dress button's gallery pick or by opening a bundled picture by resource id, and the outline is
 * then drawn with touches mapped from picture points into view coordinates. The tests check the
 * point counts that CustomShapeCropper keeps in its static list after strokes, undo, redo and the
 * next button. They also check when the save question appears, the stroke-colour buttons, and the
 * Back button.
 */
package com.rallabex.photof;

import static com.rallabex.photof.Screens.draw;
import static com.rallabex.photof.Screens.home;
import static com.rallabex.photof.Screens.idle;
import static com.rallabex.photof.Screens.screen;
import static com.rallabex.photof.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.rallabex.photof.customViews.CustomShapeCropper;
import com.rallabex.photof.fragment.DressColor_CropFragment;
import com.rallabex.photof.fragment.Get_Category;
import com.rallabex.photof.util.TransferUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The tests rely on the static CustomShapeCropper.points and TransferUtil.bmp, so their values
 * come from whatever the current test did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

	HoardingFragmentActivity app;
	CustomShapeCropper cropper;

	/** The crop screen on the 320x400 tutorial picture, drawn once so touches map onto it. */
	void openCropper() throws Exception {
		app = home();
		app.openFaceFragmentViaID(R.drawable.zoom_tutorial);
		idle(1);
		cropper = (CustomShapeCropper) app.findViewById(R.id.imageView);
		draw(cropper);
	}

	/** A finger at picture point (x, y). */
	void finger(int action, float x, float y) {
		// The view coordinate is t[0] plus x scaled by the span t[2] - t[0] over the view's width,
		// and the same for y with t[1] and t[3]. For example, if the span equals the width, x =
		// 100 lands at t[0] + 100.
		float[] t = cropper.m_transformedPoints;
		touch(cropper, action, t[0] + x * (t[2] - t[0]) / cropper.getWidth(),
				t[1] + y * (t[3] - t[1]) / cropper.getHeight());
	}

	/** Down at (100, 100), then round a square of the given side in steps of 10, back to the start. */
	void square(int side) {
		finger(MotionEvent.ACTION_DOWN, 100, 100);
		// The four corners, in order: right, down, left, back to the start. Each step moves 10 px
		// on an axis that still differs from the target, so side 60 makes 6 moves per side (24 in
		// all) and side 20 makes 2 per side (8 in all).
		int[][] corners = { { 1, 0 }, { 1, 1 }, { 0, 1 }, { 0, 0 } };
		float x = 100, y = 100;
		for (int[] corner : corners) {
			float tx = 100 + corner[0] * side, ty = 100 + corner[1] * side;
			while (x != tx || y != ty) {
				x += Math.signum(tx - x) * 10;
				y += Math.signum(ty - y) * 10;
				finger(MotionEvent.ACTION_MOVE, x, y);
			}
		}
	}

	@Test
	public void dressButtonCropsOwnPhotoAndZoomTutorialShowsOnce() throws Exception {
		app = home();
		app.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		// The gallery button doesn't open a screen itself. It starts a pick request, and the test
		// answers that request below.
		Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The 60x80 PNG is served at the content URI. onActivityResult decodes it into
		// TransferUtil.bmp and then opens the cropper, and the width of 60 confirms that this
		// picture was used.
		shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		idle(1);
		assertTrue(screen(app) instanceof DressColor_CropFragment);
		assertEquals(60, TransferUtil.bmp.getWidth());

		View tutorial = app.findViewById(R.id.tutorial_toshown);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		tutorial.performClick();
		assertEquals(View.INVISIBLE, tutorial.getVisibility());
		// Going back and opening the cropper again shows whether the tutorial comes back. Its view
		// is then gone entirely, not just hidden.
		app.getSupportFragmentManager().popBackStack();
		app.openFaceFragmentViaID(R.drawable.zoom_tutorial);
		idle(1);
		assertNull(app.findViewById(R.id.tutorial_toshown));
	}

	@Test
	public void closedOutlineAsksToSaveAndYesOpensRecolouring() throws Exception {
		openCropper();
		square(60);
		// One down and 24 moves leave 26 points, and the save question is then the latest dialog.
		assertEquals(26, CustomShapeCropper.points.size());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you Want to save Crop image?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		// Answering yes starts CropActivity instead of changing the fragment.
		assertEquals(CropActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void outlineClosesOnlyAfterTwentyPointsAndShortStrokesAreDropped() throws Exception {
		openCropper();
		app.findViewById(R.id.next_main).performClick();
		// With no points, the next button leaves the list empty.
		assertEquals(0, CustomShapeCropper.points.size());

		finger(MotionEvent.ACTION_DOWN, 100, 100);
		finger(MotionEvent.ACTION_MOVE, 110, 100);
		// A stroke of a single 10 px move leaves no points.
		finger(MotionEvent.ACTION_UP, 110, 100);
		assertEquals(0, CustomShapeCropper.points.size());

		square(20);
		// The down and 8 moves of the side-20 square leave 9 points and, unlike the side-60
		// square, bring up no dialog. The next button then brings the count to 10.
		assertEquals(9, CustomShapeCropper.points.size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		app.findViewById(R.id.next_main).performClick();
		assertEquals(10, CustomShapeCropper.points.size());
	}

	@Test
	public void undoTakesEightPointsAndRedoPutsThemBack() throws Exception {
		openCropper();
		finger(MotionEvent.ACTION_DOWN, 100, 100);
		// One down and 11 moves, 10 px apart along a line, leave 12 points, so index 11 is the
		// last one.
		for (int i = 1; i <= 11; i++) {
			finger(MotionEvent.ACTION_MOVE, 100 + 10 * i, 100);
		}
		Object last = CustomShapeCropper.points.get(11);
		app.findViewById(R.id.undo_main).performClick();
		// One undo takes 8 points, leaving 12 - 8 = 4. Four redos bring back all 12, ending with
		// the same last point.
		assertEquals(4, CustomShapeCropper.points.size());
		for (int redo = 0; redo < 4; redo++) {
			app.findViewById(R.id.redo_main).performClick();
		}
		assertEquals(12, CustomShapeCropper.points.size());
		assertEquals(last, CustomShapeCropper.points.get(11));

		app.findViewById(R.id.undo_main).performClick();
		app.findViewById(R.id.undo_main).performClick();
		// The first undo leaves 4 points and the second clears those 4.
		assertEquals(0, CustomShapeCropper.points.size());
	}

	@Test
	public void blackAndWhiteSetTheStrokeAndBackReturns() throws Exception {
		openCropper();
		square(60);
		View black = app.findViewById(R.id.black_stroke), white = app.findViewById(R.id.white_stroke);
		black.performClick();
		// The chosen button gets the #585858 background and the other goes transparent. The drawn
		// outline takes that button's colour.
		assertEquals(Color.parseColor("#585858"), ((ColorDrawable) black.getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) white.getBackground()).getColor());
		assertEquals(Color.BLACK, strokeColour());
		white.performClick();
		assertEquals(Color.parseColor("#585858"), ((ColorDrawable) white.getBackground()).getColor());
		assertEquals(Color.WHITE, strokeColour());

		app.findViewById(R.id.back_main).performClick();
		idle(1);
		// Back leaves the crop screen and returns to the category home screen.
		assertTrue(screen(app) instanceof Get_Category);
	}

	/** The colour of the outline where it runs along the top edge of the square. */
	int strokeColour() {
		Bitmap shown = draw(cropper);
		float[] t = cropper.m_transformedPoints;
		// Picture point (130, 100) is the middle of the top edge of the side-60 square, which runs
		// from 100 to 160, so it falls on the stroke.
		return shown.getPixel((int) (t[0] + 130 * (t[2] - t[0]) / cropper.getWidth()),
				(int) (t[1] + 100 * (t[3] - t[1]) / cropper.getHeight()));
	}
}
