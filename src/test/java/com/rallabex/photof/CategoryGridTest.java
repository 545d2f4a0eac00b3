/*
 * Checks parsing and cell drawing against StubServer. XmlParser turns the served category XML into
 * three Category objects. GridViewCategory then draws each one, first as a framed, turned icon and
 * later as the category's loaded image, once the grid is laid out in a real activity.
 */
package com.rallabex.photof;

import static com.rallabex.photof.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallabex.photof.adapter.GridViewCategory;
import com.rallabex.photof.model.Category;
import com.rallabex.photof.parser.XmlParser;
import com.rallabex.photof.stubs.StubServer;

import java.util.ArrayList;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** XmlParser and GridViewCategory: no screen uses them, but they work when called. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryGridTest {

	@Test
	public void parsedCategoriesShowFramedTiltedCellsThenTheirImages() throws Exception {
		// The stub server must be running before XmlParser fetches, or the parse gets no
		// categories.
		StubServer.start();
		ArrayList<Category> categories = new XmlParser(
				"http://photoapp.example/SuitsApp/API/xml_getallcategory.aspx").getAllCategories();
		assertEquals(3, categories.size());
		assertEquals("Party Wear", categories.get(0).cat_CategoryName);
		assertEquals("Dresses for parties", categories.get(0).cat_Description);
		assertEquals("http://photoapp.example/SuitsApp/Images/cat_party.png", categories.get(0).cat_Image);

		GridViewCategory adapter = new GridViewCategory(RuntimeEnvironment.getApplication(), categories);
		ImageView cell = (ImageView) adapter.getView(0, null, null);
		Bitmap icon = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		// the 48 px icon in a 54 px frame, turned by 10 degrees, needs a larger, clear-cornered cell
		assertTrue(icon.getWidth() > 54);
		// The corner of the turned square lies outside the frame, so it stays fully transparent.
		assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
		int x = 0, row = icon.getHeight() / 2;
		// Moving in from the left along the middle row, the first fully opaque pixel should belong
		// to the frame, which is white.
		while (Color.alpha(icon.getPixel(x, row)) < 255) {
			x++;
		}
		assertEquals(Color.WHITE, icon.getPixel(x, row));

		// in a laid-out grid, every cell swaps its placeholder for its own category's image
		GridView grid = new GridView(Robolectric.buildActivity(Activity.class).setup().get());
		grid.setAdapter(adapter);
		((Activity) grid.getContext()).setContentView(grid);
		// The wait ends only when all three cells exist and each has moved past its placeholder to
		// an image wider than 102 px.
		idleUntil(() -> grid.getChildCount() == 3
				&& IntStream.range(0, 3).allMatch(i -> cellImage(grid, i).getWidth() > 96 + 6));
		for (int i = 0; i < 3; i++) {
			Bitmap image = cellImage(grid, i);
			assertEquals(0, Color.alpha(image.getPixel(0, 0)));
			// above the name, the category image's own colour
			assertEquals(adapter.getBitmapFromURL(categories.get(i).cat_Image).getPixel(48, 18),
					image.getPixel(image.getWidth() / 2, image.getHeight() / 2 - 30));
		}
	}

	/**
	 * This assumes each grid child is an ImageView showing a BitmapDrawable, which is what
	 * GridViewCategory produces.
	 */
	private static Bitmap cellImage(GridView grid, int position) {
		return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap();
	}
}
