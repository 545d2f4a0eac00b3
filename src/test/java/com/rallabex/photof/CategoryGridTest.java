package com.rallabex.photof;

import static com.rallabex.photof.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rallabex.photof.adapter.GridViewCategory;
import com.rallabex.photof.model.Category;
import com.rallabex.photof.parser.XmlParser;
import com.rallabex.photof.stubs.StubServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** XmlParser and GridViewCategory: no screen uses them, but they work when called. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryGridTest {

	@Test
	public void parsedCategoriesShowFramedTiltedCellsThenTheirImages() throws Exception {
		StubServer.start();
		ArrayList<Category> categories = new XmlParser(
				"http://photoapp.example/SuitsApp/API/xml_getallcategory.aspx").getAllCategories();
		assertEquals(3, categories.size());
		assertEquals("Party Wear", categories.get(0).cat_CategoryName);
		assertEquals("Dresses for parties", categories.get(0).cat_Description);
		assertEquals("http://photoapp.example/SuitsApp/Images/cat_party.png", categories.get(0).cat_Image);

		ImageView cell = (ImageView) new GridViewCategory(RuntimeEnvironment.getApplication(), categories)
				.getView(0, null, null);
		Bitmap icon = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		// the 48 px icon in a 54 px frame, turned by 10 degrees, needs a larger, clear-cornered cell
		assertTrue(icon.getWidth() > 54);
		assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
		int x = 0, row = icon.getHeight() / 2;
		while (Color.alpha(icon.getPixel(x, row)) < 255) {
			x++;
		}
		assertEquals(Color.WHITE, icon.getPixel(x, row));

		idleUntil(() -> ((BitmapDrawable) cell.getDrawable()).getBitmap() != icon);
		Bitmap image = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		assertTrue(image.getWidth() > 96 + 6);
		assertEquals(0, Color.alpha(image.getPixel(0, 0)));
	}
}
