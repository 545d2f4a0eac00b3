/*
 * Shows the files of the FastionPro folder on external storage as a grid of square thumbnails. The
 * array loaded in onCreate is shared by the adapter, which counts the files and decodes each cell,
 * and by the click listener, which sends a file's path to View_Image. The array is read once and
 * never refreshed, so files saved later appear only when the activity is created again.
 */
package com.rallabex.photof;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * The pictures saved under FastionPro/, newest last; a tap opens one in View_Image.
 */
public class GalleryActivity extends Activity {

	File[] pictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// listFiles returns null when the folder is missing or can't be read. Swapping in an empty
		// array lets the grid simply show no cells.
		pictures = new File(Environment.getExternalStorageDirectory(), "FastionPro").listFiles();
		if (pictures == null) {
			pictures = new File[0];
		}
		// File sorts by its path name, so the grid order is the alphabetical order of the file
		// names.
		Arrays.sort(pictures);

		GridView grid = (GridView) findViewById(R.id.galleryGrid);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pictures.length;
			}

			public File getItem(int position) {
				return pictures[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused, but its image is decoded again every time the cell is
				// shown.
				ImageView cell = convertView == null ? new ImageView(GalleryActivity.this)
						: (ImageView) convertView;
				int size = getResources().getDimensionPixelSize(R.dimen.photo_thumbnail_size);
				cell.setLayoutParams(new GridView.LayoutParams(size, size));
				cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and a quarter of the height.
				// For example, a 4000x3000 photo becomes 1000x750, which keeps thumbnail memory
				// small.
				options.inSampleSize = 4;
				cell.setImageBitmap(BitmapFactory.decodeFile(pictures[position].getPath(), options));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position in the grid is the index into the sorted array. The path is sent
				// under the extra named "uri".
				startActivity(new Intent(GalleryActivity.this, View_Image.class).putExtra("uri",
						pictures[position].getPath()));
			}
		});
	}
}
