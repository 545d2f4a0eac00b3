/*
 * Lets the user trace a freehand outline over the bitmap from TransferUtil.bmp and pinch to pan
 * and zoom it, then offers to crop. onTouch turns finger motion into points in bitmap coordinates
 * and stores them in static lists shared by every instance. onDraw repaints a copy of the bitmap
 * with those points joined as quadratic curves, drawn through the image matrix. When the trace
 * returns near its first point after at least 20 points, or enableCroping closes it, the first
 * point is appended, tracing stops and a dialog offers to open CropActivity. Undo and redo move
 * points between points and undopoints.
 */
package com.rallabex.photof.customViews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.photof.CropActivity;
import com.rallabex.photof.R;
import com.rallabex.photof.facebook.UserObject;
import com.rallabex.photof.util.TransferUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomShapeCropper extends ImageView implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Source image; it is redrawn onto shaderBitmap on every frame, so strokes from earlier frames
	 * are wiped before the current path is drawn.
	 */
	Bitmap bitmap;
	private Paint paint;
	Context mContext;
	Bitmap shaderBitmap;
	Canvas shaderCanvas;
	Bitmap bitmap1;
	/**
	 * Screen positions of the points (0,0) and (view width, view height) after the image matrix is
	 * applied, refreshed in onDraw; onTouch divides by their span to turn a touch into bitmap
	 * coordinates.
	 */
	public float[] m_transformedPoints = new float[4];
	float lastX = 0;
	float lastY = 0;
	/**
	 * True while the outline is being traced; once false, onTouch ignores every event until
	 * resetView sets it back.
	 */
	boolean flgPathDraw = true;
	PointF mfirstpoint = null;
	boolean bfirstpoint = false;
	PointF mlastpoint = null;
	UserObject userObject;
	/**
	 * Finger spacing and midpoint recorded when the second finger lands; each move scales by the
	 * current spacing over oldDistSpac and translates by how far the midpoint drifted from
	 * oldDist.
	 */
	float oldDistSpac = 1;
	PointF oldDist = new PointF();
	 Matrix matrixZoom = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * Pivot for pinch scaling, fixed at the midpoint where the pinch began.
	 */
	PointF mid = new PointF();
	/**
	 * Set while a pinch is active, so moves pan and zoom instead of adding points.
	 */
	boolean turn = false;

	public CustomShapeCropper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		userObject = UserObject.getInstance();

		bitmap = TransferUtil.bmp;
		setFocusable(true);
		setFocusableInTouchMode(true);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		// The copies are mutable ARGB_8888 so a Canvas can draw on shaderBitmap; with a null
		// source neither copy is made.
		if (bitmap != null)
			bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		if (bitmap != null)
			shaderBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		// The lists are static, so this constructor replaces them for every instance and empties
		// the shared coordinate sets.
		points = new ArrayList<PointF>();
		undopoints = new ArrayList<PointF>();
		bfirstpoint = false;
		points.clear();
		xVal.clear();
		yVal.clear();
		undopoints.clear();
		enableTouchListener();
		// FIT_CENTER applies only until the first touch, which switches to MATRIX so pinch zoom
		// can set the matrix directly.
		this.setScaleType(ScaleType.FIT_CENTER);

	}

	public CustomShapeCropper(Context context) {
		super(context);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// get the current image bounds
		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();
		m_transformedPoints[3] = getHeight();

		// transform it so we get the image with translation, scaling applied
		Matrix currentMat = getImageMatrix();
		currentMat.mapPoints(m_transformedPoints);
		if (shaderCanvas == null && shaderBitmap != null)
			shaderCanvas = new Canvas(shaderBitmap);
		// Repainting the clean source first erases strokes from earlier frames, so only the
		// current points show.
		if (bitmap != null)
			shaderCanvas.drawBitmap(bitmap, 0, 0, null);
		Path path = new Path();
		boolean first = true;
		// Points pair up from index 2: each even index is a curve's control point and the next
		// index its end. With five points p0..p4 this gives moveTo p0, quadTo p2 to p3, lineTo p4,
		// and p1 is not drawn; mlastpoint is set only when an odd count of at least 3 leaves a
		// final unpaired point.
		for (int i = 0; i < points.size(); i += 2) {
			PointF point = points.get(i);
			if (first) {
				first = false;
				path.moveTo(point.x, point.y);
			} else if (i < points.size() - 1) {
				PointF next = points.get(i + 1);
				path.quadTo(point.x, point.y, next.x, next.y);
			} else {
				mlastpoint = points.get(i);
				path.lineTo(point.x, point.y);
			}
		}
		shaderCanvas.drawPath(path, paint);
		if (shaderBitmap != null) {
			// Drawing through the image matrix keeps the path aligned with the image as it zooms
			// and pans.
			canvas.drawBitmap(shaderBitmap, getImageMatrix(), null);
		}

	}

	/**
	 * Static, so every instance shares one outline; xVal and yVal keep sorted distinct coordinates
	 * alongside points.
	 */
	public static TreeSet<Float> xVal = new TreeSet<Float>();
	public static TreeSet<Float> yVal = new TreeSet<Float>();
	public static List<PointF> points;
	public static List<PointF> undopoints;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		PointF ptf = new PointF();

		// MATRIX scale type is needed for setImageMatrix below to take effect; matrixZoom starts
		// from whatever matrix is current.
		this.setScaleType(ImageView.ScaleType.MATRIX);

		matrixZoom.set(getImageMatrix());
		if (flgPathDraw) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				bwContainer.setVisibility(View.INVISIBLE);
				Log.d("check", "Down");
				// A zero start means no outline yet, so this touch becomes its first point;
				// otherwise only lastX and lastY are set, and the next move continues from the
				// outline's end rather than from the finger. With view width 400, zoom 2 and
				// offset -100, the corners map to -100 and 700, so a touch at 300 gives
				// (300+100)/800*400 = 200.
				if (startX == 0 && startY == 0) {
					// map the touch position from view to bitmap coordinates
					startX = ((event.getX() - m_transformedPoints[0])
							/ (m_transformedPoints[2] - m_transformedPoints[0]) * (getWidth()) - 0);

					startY = ((event.getY() - m_transformedPoints[1])
							/ (m_transformedPoints[3] - m_transformedPoints[1]) * (getHeight()) - 0);
					ptf.x = startX;
					ptf.y = startY;

					lastX = startX = ptf.x;
					lastY = startY = ptf.y;
					points.add(ptf);
					xVal.add(ptf.x);
					yVal.add(ptf.y);
					mfirstpoint = ptf;
				} else {
					lastX = ((event.getX() - m_transformedPoints[0])
							/ (m_transformedPoints[2] - m_transformedPoints[0]) * (getWidth()) - 0);

					lastY = ((event.getY() - m_transformedPoints[1])
							/ (m_transformedPoints[3] - m_transformedPoints[1]) * (getHeight()) - 0);
				}
				// A new touch discards the redo history.
				undopoints.clear();

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				bwContainer.setVisibility(View.INVISIBLE);
				Log.d("check", "Pointer_Down");
				// Zeroing lastX and lastY stops point capture in ACTION_MOVE until the next
				// ACTION_DOWN, even after the second finger lifts.
				lastX = lastY = 0;
				turn = true;
				oldDistSpac = spacing(event);
				midPoint(oldDist, event);
				midPoint(mid, event);
				savedMatrix.set(matrixZoom);

				break;

			case MotionEvent.ACTION_UP:
				bwContainer.setVisibility(View.VISIBLE);
				Log.d("check", "size:" + points.size());
				// If the outline holds fewer than 3 points when a finger lifts, it is discarded
				// and every position is reset, so the next touch starts a new outline.
				if (points.size() < 3) {
					points.clear();
					xVal.clear();
					yVal.clear();
					Log.d("check", "clear");
					mfirstpoint.x = 0;
					mfirstpoint.y = 0;
					startX = 0;
					startY = 0;
					lastX = 0;
					lastY = 0;
				}
				break;

			case MotionEvent.ACTION_MOVE:

				if (turn) {
					// Each move rebuilds from the matrix saved at pinch start, so translation and
					// scale are absolute rather than accumulated: fingers 100 px apart that spread
					// to 150 px give scale 1.5.
					matrixZoom.set(savedMatrix);
					PointF mmid = new PointF();
					midPoint(mmid, event);
					matrixZoom.postTranslate(mmid.x - oldDist.x, mmid.y
							- oldDist.y);
					float newDst = spacing(event);
					// A spacing of 5 px or less is skipped, which keeps the image from collapsing
					// toward zero scale.
					if (newDst > 5f) {
						float scale = newDst / oldDistSpac;
						matrixZoom.postScale(scale, scale, mid.x, mid.y);
						setImageMatrix(matrixZoom);
					}
				}
				// Zero in lastX or lastY marks that no stroke is active.
				if (!turn && lastX != 0 && lastY != 0) {
					float tempX;
					float tempY;
					tempX = lastX
							- (((event.getX() - m_transformedPoints[0])
									/ (m_transformedPoints[2] - m_transformedPoints[0]) * (getWidth()) - 0));
					tempY = lastY
							- (((event.getY() - m_transformedPoints[1])
									/ (m_transformedPoints[3] - m_transformedPoints[1]) * (getHeight()) - 0));
					lastX = (((event.getX() - m_transformedPoints[0])
							/ (m_transformedPoints[2] - m_transformedPoints[0]) * (getWidth()) - 0));
					lastY = (((event.getY() - m_transformedPoints[1])
							/ (m_transformedPoints[3] - m_transformedPoints[1]) * (getHeight()) - 0));
					// The new point is the previous point plus the finger's movement in bitmap
					// units: start 50, last 120 and finger now at 130 give temp -10 and point 60.
					// Moving by deltas lets a resumed stroke continue from the outline's end.
					ptf.x = startX - tempX;
					ptf.y = startY - tempY;

					startX = ptf.x;
					startY = ptf.y;
					points.add(ptf);
					xVal.add(ptf.x);
					yVal.add(ptf.y);

				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				turn = false;
				bwContainer.setVisibility(View.INVISIBLE);
			}

			// ptf stays at (0,0) for events that add no point. Closing needs the point within 3 px
			// of the first and at least 20 points; the first point is then appended and the crop
			// dialog shown.
			if (comparepoint(mfirstpoint, ptf)) {
				points.add(mfirstpoint);
				xVal.add(mfirstpoint.x);
				yVal.add(mfirstpoint.y);
				flgPathDraw = false;
				showcropdialog();
			}

			invalidate();
			Log.e("Hi  ==>", "Size: " + ptf.x + " " + ptf.y);
		}
		return true;
	}

	/**
	 * Checks an open box of plus or minus 3 around latest, with edges truncated to int: latest
	 * (100.7, 50.2) gives an x range of 97 to 103, exclusive. It also needs at least 20 recorded
	 * points.
	 */
	private boolean comparepoint(PointF first, PointF latest) {

		boolean bresult = false;
		int left, top, right, bottom;
		left = (int) (latest.x - 3);
		top = (int) (latest.y - 3);
		right = (int) (latest.x + 3);
		bottom = (int) (latest.y + 3);
		if (left < first.x && first.x < right && top < first.y && first.y < bottom
				&& points.size() >= 20)
			bresult = true;
		return bresult;
	}

	/**
	 * Closes the outline by appending a copy of the first point; the list must not be empty.
	 */
	public void fillinPartofPath() {
		PointF ptf = new PointF();
		ptf.x = points.get(0).x;
		ptf.y = points.get(0).y;
		points.add(ptf);
		xVal.add(ptf.x);
		yVal.add(ptf.y);
		invalidate();
	}

	public void resetView() {
		points.clear();
		xVal.clear();
		yVal.clear();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		flgPathDraw = true;
		invalidate();
	}

	/**
	 * Only the Yes button is added, and the dialog is made non-cancelable once shown, so Yes,
	 * which opens CropActivity, is the way out.
	 */
	private void showcropdialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					mContext.startActivity(new Intent(mContext, CropActivity.class));
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					new CustomShapeCropper(mContext).enableTouchListener();
					setFocusable(true);
					setFocusableInTouchMode(true);
					bfirstpoint = false;
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("Do you Want to save Crop image?");
		builder.setPositiveButton("Yes", dialogClickListener);

		builder.show().setCancelable(false);
	}

	public void enableTouchListener() {
		this.setOnTouchListener(this);

	}

	/**
	 * Manual close: only while tracing, with more than 20 points, and only if the last drawn end
	 * point is not already near the first.
	 */
	public void enableCroping() {

		if (flgPathDraw) {
			if (points.size() > 20) {
				if (!comparepoint(mfirstpoint, mlastpoint)) {
					flgPathDraw = false;
					points.add(mfirstpoint);
					xVal.add(mfirstpoint.x);
					yVal.add(mfirstpoint.y);
					showcropdialog();
				}
			}
		}

	}

	/**
	 * Removes the last 8 points per call, pushing each onto undopoints so the most recent ends up
	 * first; with fewer than 8 left, everything, redo history included, is cleared.
	 */
	public void onClickUndo() {
		if (points.size() >= 8) {
			for (int i = 0; i < 8; i++) {
				PointF pFFirst = points.get(points.size() - 1);
				xVal.remove(pFFirst.x);
				yVal.remove(pFFirst.y);
				PointF pFLast = points.remove(points.size() - 1);
				undopoints.add(pFLast);
			}

			invalidate();
		} else {
			undopoints.clear();
			points.clear();
			xVal.clear();
			yVal.clear();
			invalidate();
		}
		// Moves the start to the new end so the next stroke continues from there, or to zero so
		// the next touch starts a fresh outline.
		if (!points.isEmpty()) {
			startX = points.get(points.size() - 1).x;
			startY = points.get(points.size() - 1).y;
		} else {
			startX = 0;
			startY = 0;
		}
	}

	/**
	 * Pops up to 3 points per call from the end of undopoints; since undo stored them newest
	 * first, they return in their original order.
	 */
	public void onClickRedu() {
		if (undopoints.size() > 2) {
			PointF pFLast = undopoints.remove(undopoints.size() - 1);
			xVal.add(pFLast.x);
			yVal.add(pFLast.y);
			points.add(pFLast);

			pFLast = undopoints.remove(undopoints.size() - 1);
			xVal.add(pFLast.x);
			yVal.add(pFLast.y);
			points.add(pFLast);

			pFLast = undopoints.remove(undopoints.size() - 1);
			xVal.add(pFLast.x);
			yVal.add(pFLast.y);
			points.add(pFLast);
			invalidate();
		} else if (undopoints.size() > 1) {
			PointF pFLast = undopoints.remove(undopoints.size() - 1);
			xVal.add(pFLast.x);
			yVal.add(pFLast.y);
			points.add(pFLast);

			pFLast = undopoints.remove(undopoints.size() - 1);
			xVal.add(pFLast.x);
			yVal.add(pFLast.y);
			points.add(pFLast);

			invalidate();
		} else if (undopoints.size() > 0) {
			PointF pFLast = undopoints.remove(undopoints.size() - 1);
			xVal.add(pFLast.x);
			yVal.add(pFLast.y);
			points.add(pFLast);

			invalidate();
		}
		if (!points.isEmpty()) {
			startX = points.get(points.size() - 1).x;
			startY = points.get(points.size() - 1).y;
		}
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Straight-line distance between the first two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	LinearLayout bwContainer;
	ImageView black;
	ImageView white;

	/**
	 * Must be called before any touch or click, since onTouch and onClick call methods on these
	 * views.
	 */
	public void setButtons(ImageView black, ImageView white,
			LinearLayout bwContainer) {
		this.black = black;
		this.white = white;
		this.bwContainer = bwContainer;
	}

	/**
	 * Bitmap-coordinate end of the outline; (0,0) means no outline has started.
	 */
	float startX = 0;
	float startY = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_main:
			((Activity) mContext).finish();
			break;
		// The colour buttons change the stroke colour and highlight the chosen button.
		case R.id.black_stroke:
			paint.setColor(Color.BLACK);

			black.setBackgroundColor(Color.parseColor("#585858"));
			white.setBackgroundColor(android.graphics.Color.TRANSPARENT);

			invalidate();
			break;
		case R.id.white_stroke:
			paint.setColor(Color.WHITE);

			black.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			white.setBackgroundColor(Color.parseColor("#585858"));

			invalidate();
			break;

		// Appends the first point to close the outline, but leaves tracing enabled and shows no
		// dialog.
		case R.id.next_main:
			if (points.size() != 0) {
				points.add(mfirstpoint);
				xVal.add(mfirstpoint.x);
				yVal.add(mfirstpoint.y);
			}

			invalidate();
			break;

		case R.id.redo_main:
			onClickRedu();
			break;
		// Undo also re-attaches the touch listener and restores focus.
		case R.id.undo_main:
			onClickUndo();
			enableTouchListener();
			setFocusable(true);
			setFocusableInTouchMode(true);
			break;

		}
	}

}
