/*
 * Shows a saved image whose file path arrives in the "uri" intent extra, and lets the user share
 * it, email it or close the screen. onCreate hides the title bar, inflates the layout and binds
 * the views through init(). It then records a screen view with the app's analytics tracker and
 * decodes the file into the image view if the file exists. Last, it wires the three buttons. Share
 * and email both send an ACTION_SEND intent that carries a file Uri for the same path, and each is
 * shown through a chooser.
 */
package com.rallabex.photof;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

public class View_Image extends Activity {
	ImageView mImageView;
	Button mShare,mEmail,mExit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_pic);
		// Binds the view fields, so it has to come before the listeners below dereference them.
		init();
		Tracker t = ((AppStarting) getApplication())
				.getTracker(AppStarting.TrackerName.APP_TRACKER);
		t.enableAdvertisingIdCollection(true);
		t.setScreenName("View Screen");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		Bundle extr=getIntent().getExtras();
		
		// The extra holds a filesystem path rather than a URI string, because it is passed
		// straight to the File constructor.
		final String index=extr.getString("uri");
		final File imgFile = new File(index);
		 // If the file is missing, the image view keeps whatever the layout gives it, and the
		 // buttons are still wired to the same path.
		 if(imgFile.exists()){

	            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

	            mImageView.setImageBitmap(myBitmap);

	        }
		mShare.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent =new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(index)));
				shareIntent.setType("image/jpeg");
				
				// Lets the receiving app read the attached stream Uri.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
				startActivity(Intent.createChooser(shareIntent, "send"));

			}
		});
		
		mEmail.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				 
				// The chooser lists only apps that accept this MIME type, and the subject, text
				// and stream extras fill in the draft.
				emailIntent.setType("application/image");
				// Give a default subject
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pic by Photo Effects for Android");
				// Give a default message
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Edited by Photo Effects for Android\n" +
					"Download it from Google Play\n" +
					"https://play.google.com/store/apps/details?id=com.example.app");
			
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(imgFile));
				startActivity(Intent.createChooser(emailIntent, "Send Email..."));
				

			}
		});
		
		mExit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the activity below it, the same as the back
				// key.
				finish();
				
			}
		});
	}
	private void init()
	{
		mImageView=(ImageView)findViewById(R.id.mView_image);
		mShare=(Button)findViewById(R.id.mShare);
		mEmail=(Button)findViewById(R.id.mEmail);
		mExit=(Button)findViewById(R.id.mExit);
	}
	@Override
	public void onBackPressed() {
		finish();
	}

}
