/*
 * Hosts every screen in one container. The splash is added first and later replaced by the
 * category home screen through load. The other screens go through open, which puts them on the
 * back stack so Back returns to the previous one. Each of the three ways into the crop screen (own
 * gallery photo, downloaded link, bundled resource) first stores the bitmap in TransferUtil.bmp
 * and only then opens DressColor_CropFragment, so that bitmap must be set before openCropper runs.
 * The notification panel lives in its own container and is tracked by its tag.
 */
package com.rallabex.photof;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rallabex.photof.fragment.DressColor_CropFragment;
import com.rallabex.photof.fragment.GetDressesFragment;
import com.rallabex.photof.fragment.Get_Category;
import com.rallabex.photof.fragment.Get_Notification;
import com.rallabex.photof.fragment.SplashFragment;
import com.rallabex.photof.util.TransferUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: shows the splash, then the home screen, and swaps in the other screens as
 * fragments.
 */
public class HoardingFragmentActivity extends FragmentActivity {

	/** The server's status text: "True" shows the dress button on the home screen. */
	public static String showDressButton;
	/** The categories that the splash fetched, shown by the home screen. */
	public static ArrayList<HashMap<String, String>> resultmain;

	static final int PICK_IMAGE = 1;
	static final String NOTIFICATION_TAG = "notification";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hoarding);
		// After a recreation, the fragment manager restores the fragment that was showing. Adding
		// the splash again would put a second screen on top of it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new SplashFragment()).commit();
		}
	}

	public void load() {
		// There is no addToBackStack here, so pressing Back on the home screen doesn't return to
		// the splash.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new Get_Category()).commit();
	}

	public void openSubCategories(String cid, String scid, String country) {
		Bundle args = new Bundle();
		args.putString("CID", cid);
		args.putString("SCID", scid);
		args.putString("COUNTRY", country);
		GetDressesFragment dresses = new GetDressesFragment();
		dresses.setArguments(args);
		open(dresses);
	}

	public void toggleforNotification() {
		FragmentManager fm = getSupportFragmentManager();
		// Whether the panel is open is judged only by the tag lookup, so each call flips it
		// between added and removed.
		Fragment shown = fm.findFragmentByTag(NOTIFICATION_TAG);
		if (shown != null) {
			fm.beginTransaction().remove(shown).commit();
		} else {
			fm.beginTransaction().add(R.id.notification_container,
					new Get_Notification(), NOTIFICATION_TAG).commit();
		}
	}

	public void OpenBlog(String url) {
		WebView blog = new WebView(this);
		// With a WebViewClient set, links inside the page load in this view instead of being
		// handed to another app.
		blog.setWebViewClient(new WebViewClient());
		blog.loadUrl(url);
		Dialog page = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		page.setContentView(blog);
		page.show();
	}

	/** Lets the user pick a photo of their own to colour. */
	public void showDialog() {
		new AlertDialog.Builder(this).setTitle("Dress Color Changer")
				.setMessage("Choose a photo of your own")
				.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen image comes back to onActivityResult under PICK_IMAGE.
						startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
					}
				}).setNegativeButton("Cancel", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a missing intent is ignored, and the current
		// screen stays as it is.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				TransferUtil.bmp = BitmapFactory.decodeStream(in);
				in.close();
				openCropper();
			} catch (IOException e) {
				Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Downloads the big photo at link, then opens it for colouring. */
	public void openFaceFragmentViaLink(final String link) {
		// Picasso's get blocks until the image arrives, so it runs in the background.
		// onPostExecute then runs on the main thread, where the fragment transaction is allowed.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return Picasso.with(HoardingFragmentActivity.this).load(link).get();
				} catch (IOException e) {
					// A download failure becomes null, which onPostExecute reports with a toast
					// instead of opening the cropper.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap photo) {
				if (photo == null) {
					Toast.makeText(HoardingFragmentActivity.this, "Error",
							Toast.LENGTH_SHORT).show();
					return;
				}
				TransferUtil.bmp = photo;
				openCropper();
			}
		}.execute();
	}

	public void openFaceFragmentViaID(int resId) {
		TransferUtil.bmp = BitmapFactory.decodeResource(getResources(), resId);
		openCropper();
	}

	private void openCropper() {
		open(new DressColor_CropFragment());
	}

	/**
	 * Each screen opened this way replaces the current one and is pushed onto the back stack, so
	 * Back pops it again.
	 */
	private void open(Fragment screen) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, screen).addToBackStack(null).commit();
	}
}
