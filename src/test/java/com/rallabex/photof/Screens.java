package com.rallabex.photof;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.rallabex.photof.stubs.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Drives the app under Robolectric, for the tests and StartApp: the stand-in server, the main
 * looper, touches and drawing. */
final class Screens {

	/** Runs the main looper, with the clock moving, until done holds (20 s at most). */
	static void idleUntil(BooleanSupplier done) {
		// A wall-clock deadline, since the looper's clock only moves when idled.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(1);
		}
	}

	static void idle(int steps) {
		for (int i = 0; i < steps; i++) {
			// Each step moves the looper clock 10 ms and sleeps 10 ms of real time, so replies on
			// other threads can arrive and post to the main looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the app and waits for its home screen. */
	static HoardingFragmentActivity home() throws Exception {
		StubServer.start();
		HoardingFragmentActivity app = Robolectric.buildActivity(HoardingFragmentActivity.class)
				.setup().get();
		idleUntil(() -> app.findViewById(R.id.listView1) != null);
		return app;
	}

	static Fragment screen(HoardingFragmentActivity app) {
		return app.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static void touch(View view, int action, float x, float y) {
		// Down time is 0 and the event time is fresh; the event is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static Bitmap draw(View view) {
		// The view must be laid out first, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
