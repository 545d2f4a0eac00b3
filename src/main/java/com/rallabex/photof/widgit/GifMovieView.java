/*
 * Draws a decoded GIF as a looping animation. The view sizes itself to the movie. Each draw picks
 * the frame from the time elapsed since the first draw, then asks for another draw, so playback
 * continues while the view is drawn.
 */
package com.rallabex.photof.widgit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop.
 */
public class GifMovieView extends View {

	private Movie mMovie;
	private long mMovieStart;

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(resId));
		// Resetting the start to 0 makes the new movie play from its first frame on the next draw.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The movie's own pixel size is used whatever the parent offers.
			setMeasuredDimension(mMovie.width(), mMovie.height());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A start of 0 means playback hasn't begun, so the first draw becomes time zero.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// The floor of 1 keeps the modulo from dividing by zero when the movie reports no
		// duration.
		int duration = Math.max(mMovie.duration(), 1);
		// The modulo wraps the elapsed time into the loop. With a duration of 1000 ms, 2500 ms
		// elapsed shows the frame at 500 ms.
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, 0, 0);
		// The next frame is drawn on the next pass.
		invalidate();
	}
}
