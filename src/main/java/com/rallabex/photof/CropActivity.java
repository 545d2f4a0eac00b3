/*
 * A photo editing screen that loads the shared bitmap from TransferUtil.bmp into a DrawView and
 * connects the color list, eraser, color button and stroke seek bar to that view. The save button
 * writes drawView.getFinalBitmap() as a timestamped PNG on a background task. When the write
 * succeeds, it confirms with toasts and opens GalleryActivity. A tutorial overlay appears until it
 * is tapped once, which is recorded in default shared preferences. A banner ad follows the
 * activity's pause and resume, and an interstitial loaded in onCreate is shown after a save only
 * if it has finished loading.
 */
package com.rallabex.photof;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rallabex.photof.adapter.ColorAdapter;
import com.rallabex.photof.util.HorizontalListView;
import com.rallabex.photof.util.TransferUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CropActivity extends Activity implements View.OnClickListener {
	HorizontalListView hrz;
	DrawView drawView;
	View view;
	SharedPreferences stroke;
	RelativeLayout rl_color;
	RelativeLayout rl_erase;
	ImageView imageView;
	Bitmap resultImage;
	LayoutInflater inflater;
	View toShowTutorial;
	SharedPreferences prefsfirst;
	/**
	 * Static, so the value is shared by every instance of this activity; the tutorial overlay is
	 * hidden only while it is 0.
	 */
	static int incr = 0;

	private InterstitialAd interstitialAd;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);

		hrz = (HorizontalListView) findViewById(R.id.bottomHrzl);
		hrz.setDividerWidth(8);
		rl_color = (RelativeLayout) findViewById(R.id.color_main);
		rl_erase = (RelativeLayout) findViewById(R.id.eraser_main);
		drawView = (DrawView) findViewById(R.id.original);
		// This is the same default preference store that prefsfirst reads, and it is passed to
		// drawView together with the list and the two button layouts.
		stroke = PreferenceManager.getDefaultSharedPreferences(this);
		drawView
				.setHorizontalListView(
						hrz,
						rl_color,
						rl_erase,
						(RelativeLayout) findViewById(R.id.cropActivity_rl),
						stroke);
		// Element 0 is used as a View and element 1 as an ImageView, by the casts further down.
		ArrayList<Object> array = drawView.getView();


		// Get tracker.
		Tracker t = ((AppStarting) getApplication())
				.getTracker(AppStarting.TrackerName.APP_TRACKER);

		// Enable Advertising Features.
		t.enableAdvertisingIdCollection(true);

		// Set screen name.
		t.setScreenName("Dress Color Changer Screen");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	
		// The interstitial is loaded early so it may be ready once a save finishes; onPostExecute
		// shows it only if isLoaded().
		interstitialAd = new InterstitialAd(CropActivity.this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequests = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequests);		
		view = (View) array.get(0);
		imageView = (ImageView) array.get(1);
		drawView.setImageBitmap(TransferUtil.bmp);
		drawView.getCroppedImage();

		((HorizontalListView) findViewById(R.id.bottomHrzl))
				.setOnItemClickListener(drawView);
		((HorizontalListView) findViewById(R.id.bottomHrzl))
				.setAdapter(new ColorAdapter(this));

		((SeekBar) findViewById(R.id.stroke_skbar))
				.setOnSeekBarChangeListener(drawView);
		// Eraser and color taps are handled by drawView, while the stroke, back and next buttons
		// go to this activity's onClick.
		findViewById(R.id.eraser_main).setOnClickListener(drawView);
		findViewById(R.id.color_main).setOnClickListener(drawView);
		findViewById(R.id.stroke_main).setOnClickListener(this);
		findViewById(R.id.back_crop).setOnClickListener(this);
		findViewById(R.id.next_crop).setOnClickListener(this);

		// Show the tutorial overlay until it has been dismissed once
		prefsfirst = PreferenceManager.getDefaultSharedPreferences(this);
		// The key defaults to false, so the overlay appears until onClick stores true after the
		// first tap on it.
		if (!prefsfirst.getBoolean("CropActivity", false)) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			toShowTutorial = inflater.inflate(R.layout.layout_imageview,
					null);
			// This replaces the ImageView taken from drawView, so the identity check in onClick
			// matches taps on the tutorial image.
			imageView = (ImageView) toShowTutorial
					.findViewById(R.id.tutorial_toshown);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.dress_tutorial));
			((RelativeLayout) findViewById(R.id.cropActivity_rl))
					.addView(toShowTutorial);
			imageView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// This compares references, not ids, so only the object currently held in imageView counts
		// as a tutorial tap.
		if (v == imageView) {
			if (incr == 0) {
				toShowTutorial.setVisibility(View.INVISIBLE);
				prefsfirst.edit().putBoolean("CropActivity", true).commit();
			}
		} else {
			switch (v.getId()) {

			case R.id.back_crop:
				finish();
				break;

			case R.id.stroke_main:
				// INVISIBLE hides the seek bar but keeps its space in the layout.
				if (((SeekBar) findViewById(R.id.stroke_skbar)).getVisibility() == View.VISIBLE) {
					((SeekBar) findViewById(R.id.stroke_skbar))
							.setVisibility(View.INVISIBLE);
					Log.d("check", "INvisible");
				} else {
					((SeekBar) findViewById(R.id.stroke_skbar))
							.setVisibility(View.VISIBLE);
					Log.d("check", "visible");
				}
				break;
			case R.id.next_crop:
				// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off
				// it, so the dialog and toasts stay out of the background step.
				new AsyncTask<Void, Void, Void>() {

					String fileName = null;
					boolean isSaved = false;
					ProgressDialog pd;

					@Override
					protected void onPreExecute() {
						pd = new ProgressDialog(CropActivity.this);
						pd.setTitle("Please Wait");
						pd.setMessage("Saving Pice");
						pd.show();
					}

					@Override
					protected Void doInBackground(Void... arg0) {

						File myDir = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/FastionPro");
						// mkdirs also creates missing parents; its result is not checked, and a
						// failure shows up later as an exception from FileOutputStream.
						if (!myDir.exists()) {
							myDir.mkdirs();
						}

						try {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy_MM_dd_HH_mm_ss");
							Date now = new Date();
							String fileDate = formatter.format(now);
							// Names have one-second resolution, so two saves in the same second
							// share a name, and FileOutputStream truncates the earlier file.
							fileName = myDir.getAbsolutePath() + "/"
									+ fileDate + ".png";
						} catch (Exception e) {
						}
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(fileName);

							// compress returns true only when the PNG was fully written; PNG is
							// lossless, so the quality of 100 has no effect. On any exception,
							// isSaved stays false.
							isSaved = drawView.getFinalBitmap().compress(
									Bitmap.CompressFormat.PNG, 100, out);

						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							try {
								// Catching Throwable also covers out being null when the stream
								// could not be opened.
								out.close();
							} catch (Throwable ignore) {
							}
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						 }


						pd.dismiss();
						// The toasts and the gallery come only when compress reported success.
						if (isSaved) {
							Toast.makeText(getApplicationContext(),
									"Your Pic has been saved",
									Toast.LENGTH_SHORT).show();
							Toast.makeText(CropActivity.this,
									"Picture Is Saved!", Toast.LENGTH_SHORT)
									.show();
							Intent i = new Intent(CropActivity.this,
									GalleryActivity.class);
							startActivity(i);
						}

					}

				}.execute();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key asks for confirmation, while the back_crop button calls finish()
		// directly; "No" just closes the dialog.
		AlertDialog.Builder alBuilder = new AlertDialog.Builder(this);
		alBuilder.setTitle("Exit");
		alBuilder
				.setMessage("Do You want to Exit ? \nAll Changes will be Unsaved ");
		alBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alBuilder.show();
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // The banner's pause and resume are tied to the activity lifecycle, so it does no ad work
	    // while the screen is not in the foreground.
	    adView.pause();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    adView.resume();
	}
}
