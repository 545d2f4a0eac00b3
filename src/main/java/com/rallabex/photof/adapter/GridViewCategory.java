/*
 * Grid adapter that shows one image for each Category. Each cell first gets the launcher icon,
 * framed and tilted, while a BitmapTask downloads the category's cat_Image URL off the main
 * thread. The task then replaces the cell's bitmap with the download, given the same treatment.
 * That treatment draws the bitmap on a white canvas 6 px larger, offset by 3 px, and rotates the
 * result by 350 degrees. A failed download returns null and leaves the placeholder in place.
 */
package com.rallabex.photof.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallabex.photof.R;
import com.rallabex.photof.model.Category;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GridViewCategory extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor's list and held by reference, so later changes to that list
	 * change getCount and what the tasks read.
	 */
	public List<Category> categories = new ArrayList<Category>();

	public GridViewCategory(Context c, ArrayList<Category> cats) {
		mContext = c;
		this.categories = cats;

	}

	public int getCount() {
		return categories.size();
	}

	public Integer getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int index, View view, ViewGroup parent) {
		ImageView image = new ImageView(mContext);
		// onPostExecute runs on the main thread only after this getView returns, so the
		// placeholder below is always set first and the download then replaces it.
		new BitmapTask(index, image).execute();
		// placeholder with a white 3px border, tilted by 350 degrees
		Bitmap bMap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);
		// For example, a 72x72 icon gives a 78x78 canvas.
		Bitmap res = Bitmap.createBitmap(bMap.getWidth() + 6,
				bMap.getHeight() + 6, bMap.getConfig());
		Canvas c = new Canvas(res);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		c.drawRect(0, 0, res.getWidth(), res.getHeight(), p);
		Paint p1 = new Paint(Paint.FILTER_BITMAP_FLAG);
		// The 3 px offset centres the bitmap, which leaves a 3 px white border on every side.
		c.drawBitmap(bMap, 3, 3, p1);

		Matrix mat = new Matrix();
		// The rotation is 350 degrees clockwise, which is 10 degrees counter-clockwise.
		// createBitmap with this matrix enlarges the output to hold the rotated rectangle, and
		// filter=true smooths the result.
		mat.postRotate(350);

		Bitmap bMapRotate = Bitmap.createBitmap(res, 0, 0, res.getWidth(),
				res.getHeight(), mat, true);
	
		
		image.setImageBitmap(bMapRotate);
		
		return image;
	}

	/**
	 * Performs a blocking network read, so it is called only from doInBackground. It returns null
	 * on an IOException, and decodeStream also returns null when the data is not a decodable
	 * image.
	 */
	public Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			return bitmap;

		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads one category image and then frames and tilts it into the ImageView made for that
	 * position.
	 */
	class BitmapTask extends AsyncTask<Void, Void, Void> {
		Bitmap bitmap;
		int position;
		ImageView image;

		public BitmapTask(int index, ImageView view) {
			position = index;
			image = view;
		}

		@Override
		protected Void doInBackground(Void... params) {
		
			// Runs on a worker thread. The result is stored in the field for onPostExecute, and
			// AsyncTask makes that field visible on the main thread.
			bitmap = getBitmapFromURL(categories.get(position).cat_Image
					.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A failed or undecodable download leaves the placeholder showing.
			if (bitmap == null) {
				return;
			}
			
			Bitmap res = Bitmap.createBitmap(bitmap.getWidth() + 6,
					bitmap.getHeight() + 6, bitmap.getConfig());
			Canvas c = new Canvas(res);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			c.drawRect(0, 0, res.getWidth(), res.getHeight(), p);
			Paint p1 = new Paint(Paint.FILTER_BITMAP_FLAG);
			c.drawBitmap(bitmap, 3, 3, p1);

			Matrix mat = new Matrix();
			mat.postRotate(350);

			Bitmap bMapRotate = Bitmap.createBitmap(res, 0, 0, res.getWidth(),
					res.getHeight(), mat, true);

			image.setImageBitmap(bMapRotate);
		}
	}

}
