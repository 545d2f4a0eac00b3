/*
 * Lets the user paint a color effect onto part of a shared photo, with a two-finger pinch to pan
 * and zoom. getCroppedImage builds three bitmaps the same size as TransferUtil.bmp: a black mask
 * filled from CustomShapeCropper.points, a saturated soft-light copy, and their DST_IN composite.
 * Single-finger strokes are smoothed into a path and drawn onto the mask, either in black or with
 * CLEAR as chosen in onClick, and onDraw rebuilds the composite every frame. Clicking a list item
 * recolors the effect copy on a background thread, the seek bar sets the brush width, and
 * getFinalBitmap lays the composite over a fresh copy of the original.
 */
package com.rallabex.photof;

import Effects.Effects_2;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.rallabex.photof.customViews.CustomShapeCropper;
import com.rallabex.photof.util.HorizontalListView;
import com.rallabex.photof.util.TransferUtil;

import java.util.ArrayList;
import java.util.Arrays;

import utilities.Colors;

/**
 * Acts as its own listener for touch, clicks, list items, the seek bar and animations; the three
 * animation callbacks do nothing.
 */
@TargetApi(16)
public class DrawView extends ImageView implements View.OnTouchListener,View.OnClickListener,AdapterView.OnItemClickListener,SeekBar.OnSeekBarChangeListener,Animation.AnimationListener {
	private Path mPath;	
	private Paint mPaint,VisiblePaint,DrawBitmapPaint;
	public static int tutorial_turn=0;
	/**
	 * Sized from TransferUtil.bmp when the view is constructed, so that bitmap must already be
	 * set; onItemClick refills it and depends on the bitmap keeping the same dimensions.
	 */
	int bmpPixels[]=new int[TransferUtil.bmp.getWidth()*TransferUtil.bmp.getHeight()];
	Bitmap masked,result,EffectAppliedBmp;
	/**
	 * turn is set when a second finger touches and stays set until the last finger lifts, which
	 * blocks drawing; finish is cleared as soon as one finger lifts, which stops zooming but still
	 * leaves drawing blocked for the rest of the gesture.
	 */
	boolean turn=false,finish=false;
	/**
	 * Finger spacing and midpoint captured at ACTION_POINTER_DOWN; later moves scale and pan
	 * relative to them.
	 */
	float oldDistSpac=1f;
	PointF oldDist=new PointF();
	Matrix matrixZoom=new Matrix();
	/**
	 * Matrix at the start of the pinch; each move rebuilds from it, so scale and pan do not
	 * compound from one event to the next.
	 */
	Matrix savedMatrix=new Matrix();
	PointF mid=new PointF();
	RelativeLayout rl_main,rl_color,rl_erase;
	/**
	 * On-screen trail in raw touch coordinates, drawn in translucent white; mPath, in mapped
	 * coordinates, is the stroke that actually reaches the mask.
	 */
	private Path m_Path;
	private Bitmap DrawBitmap;
	/**
	 * Draws onto masked and is created in getCroppedImage, so touch_up needs that method to have
	 * run.
	 */
	private Canvas mCanvas;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	float touchStartX , touchStartY;
	/**
	 * The view's top-left and bottom-right corners mapped through the image matrix, refreshed in
	 * onDraw and read by onTouch.
	 */
	public float[] m_transformedPoints = new float[4];
	Colors.ColorUtil tofill;
	HorizontalListView hrz;
	Context context;
	

	public DrawView(Context context) 
	{	
		super(context);
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context=context;
		mPath = new Path();
		m_Path = new Path();
		DrawBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(android.R.color.black));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);
		VisiblePaint = new Paint();
		VisiblePaint.setAntiAlias(true);
		VisiblePaint.setDither(true);
		VisiblePaint.setColor(getResources().getColor(android.R.color.white));
		VisiblePaint.setAlpha(85);
		VisiblePaint.setStyle(Paint.Style.STROKE);
		VisiblePaint.setStrokeJoin(Paint.Join.ROUND);
		VisiblePaint.setStrokeCap(Paint.Cap.ROUND);
		VisiblePaint.setStrokeWidth(3);
		setScaleType(ScaleType.FIT_CENTER);
		// The tutorial image view is inflated here but only attached to a parent in
		// setHorizontalListView.
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.layout_imageview, null);
		imageView=(ImageView)view.findViewById(R.id.tutorial_toshown);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		
	}
	

	/*initializing DrawView class*/
	
	public DrawView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);		
		setOnTouchListener(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.context=context;
		mPath = new Path();
		m_Path = new Path();
		DrawBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(getResources().getColor(android.R.color.black));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
		VisiblePaint = new Paint();
		VisiblePaint.setAntiAlias(true);
		VisiblePaint.setDither(true);
		VisiblePaint.setColor(getResources().getColor(android.R.color.white));
		VisiblePaint.setAlpha(85);
		VisiblePaint.setStyle(Paint.Style.STROKE);
		VisiblePaint.setStrokeJoin(Paint.Join.ROUND);
		VisiblePaint.setStrokeCap(Paint.Cap.ROUND);
		VisiblePaint.setStrokeWidth(10);
		setScaleType(ScaleType.FIT_CENTER);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.layout_imageview, null);
		imageView=(ImageView)view.findViewById(R.id.tutorial_toshown);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
	}
	
	
	
	ImageView imageView;
	LayoutInflater inflater;
	View view;
	
	/**
	 * Call after construction: adds the inflated tutorial view to mainRL as hidden, and highlights
	 * the color button, matching mPaint starting with no xfermode.
	 */
	public void setHorizontalListView(HorizontalListView hrz,RelativeLayout rl_color,RelativeLayout rl_erase,RelativeLayout mainRL,SharedPreferences stroke) 
	{
		this.hrz=hrz;
		this.rl_color=rl_color;
		this.rl_erase=rl_erase;
		rl_color.setBackgroundColor(Color.parseColor("#666666"));
		rl_main=mainRL;
		rl_main.addView(view);
		view.setVisibility(View.GONE);
		
	}
	@Override
	protected void onDraw(Canvas canvas)
	{		
		super.onDraw(canvas);
		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();
		m_transformedPoints[3] = getHeight();
		getImageMatrix().mapPoints(m_transformedPoints);		
		if(result!=null)
		{
			// Each frame rebuilds "result" from EffectAppliedBmp clipped by the current mask before
			// drawing it, so strokes added by touch_up appear on the next invalidate. This needs
			// getCroppedImage to have run first, because masked and EffectAppliedBmp are created there.
			Canvas canvasCircle = new Canvas(result);
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			// DST_IN keeps the effect only where the mask has alpha, so black strokes reveal the
			// effect and CLEAR strokes hide it again.
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvasCircle.drawBitmap(EffectAppliedBmp, 0, 0, null);
			canvasCircle.drawBitmap(masked, 0, 0, p);
			p.setXfermode(null);
			// Uses the same image matrix as the photo, so the composite stays aligned over it
			// while zoomed.
			canvas.drawBitmap(result, getImageMatrix(), null);
			canvas.drawPath(m_Path, VisiblePaint);
			canvas.drawRect(mY, 0, mY, 0, DrawBitmapPaint);
		}
	}
	public void getCroppedImage()
	{		
		// Copies the shared bitmap so it can be edited; every bitmap made here has its size, which
		// onDraw and getFinalBitmap rely on when they draw at 0,0.
		Bitmap sourceBitmap=TransferUtil.bmp.copy(Bitmap.Config.ARGB_8888, true);	
		masked = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);		
		/*crop bitmap starts*/
			
			Canvas canvas = new Canvas(masked);			
			Paint maskPaint = new Paint();
			maskPaint.setStyle(Paint.Style.FILL);
			maskPaint.setColor(Color.BLACK);
			mCanvas = new Canvas (masked);
			maskPaint.setAntiAlias(true);		
			Path mask = new Path();
			// The path has no moveTo, so it starts at (0,0) and then runs through each point in
			// order; a FILL paint closes the outline when drawn.
			for(int i=0;i<CustomShapeCropper.points.size();i++)
				mask.lineTo(CustomShapeCropper.points.get(i).x,CustomShapeCropper.points.get(i).y);	
			canvas.drawPath(mask, maskPaint);
			
			int bmpPixels[]=new int[sourceBitmap.getWidth()*sourceBitmap.getHeight()];
			EffectAppliedBmp=Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			sourceBitmap.getPixels(bmpPixels, 0, sourceBitmap.getWidth(),0,0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
			Effects_2.applySaturation(bmpPixels);
			// applySoftLight reads the static red, green and blue of Colors.ColorUtil right after
			// color id 3 is looked up.
			tofill=Colors.getColorById(3);
			Effects_2.applySoftLight(bmpPixels, Colors.ColorUtil.red, Colors.ColorUtil.green, Colors.ColorUtil.blue);
			EffectAppliedBmp.setPixels(bmpPixels,0,sourceBitmap.getWidth(),0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight());
			result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas_ = new Canvas(result);
	        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        canvas_.drawBitmap(EffectAppliedBmp, 0, 0, null);
	        canvas_.drawBitmap(masked, 0, 0, paint);
	        paint.setXfermode(null);
	        /*crop bitmap ends*/				
		
	        setImageBitmap(sourceBitmap);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Switching to MATRIX after copying the current matrix keeps the fitted image in place on
		// the first touch and lets a pinch start from it.
		setScaleType(ScaleType.MATRIX);
		matrixZoom.set(getImageMatrix());
		// Maps the touch between the mapped corners onto the view size. Example: width 1000 and
		// mapped x from 100 to 900, so a touch at 500 gives (400/800)*1000 = 500 and a touch at
		// 100 gives 0.
		float x = ((event.getX() - m_transformedPoints[0])/(m_transformedPoints[2]-m_transformedPoints[0]))*getWidth();
		float y = ((event.getY() - m_transformedPoints[1])/(m_transformedPoints[3]-m_transformedPoints[1]))*getHeight();
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			touchStartY = event.getY();
			m_Path.reset();
			m_Path.moveTo(touchStartX , touchStartY);
			touch_start(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The trail is reset right away, and touch_up commits the mapped stroke to the mask.
			m_Path.lineTo(touchStartX , touchStartY);
			m_Path.reset();
			touch_up();
			turn=false;
			invalidate();	
			break;	
		case MotionEvent.ACTION_MOVE:  	
				if (turn && finish) 
				{						
					matrixZoom.set(savedMatrix);
					PointF distMove=new PointF();
					midPoint(distMove, event);
					// Pans by how far the midpoint has moved, then scales around the starting
					// midpoint. Example: fingers 200 px apart at the start and 300 px now give a
					// scale of 1.5.
					matrixZoom.postTranslate(distMove.x-oldDist.x, distMove.y-oldDist.y);
					float newDst=spacing(event);
					// Skipping spacings of 5 px or less stops the scale collapsing toward zero
					// when the fingers nearly meet.
					if(newDst>5f)
					{
						float scale=newDst/oldDistSpac;
						matrixZoom.postScale(scale, scale, mid.x, mid.y);
						setImageMatrix(matrixZoom);
						invalidate();
					}
				}	
			if (!turn) 
			{
				// Draws only while no second finger has touched during this gesture.
				m_Path.lineTo(event.getX(), event.getY());
				touch_move(x, y);
				invalidate();
			}	
		
			break;		
		case MotionEvent.ACTION_POINTER_DOWN:
			Log.d("check", "Pointer_Down");
			finish=true; 
			turn=true;
			oldDistSpac=spacing(event);
			midPoint(oldDist, event);
			midPoint(mid, event);
			savedMatrix.set(matrixZoom);					
			break;
		case MotionEvent.ACTION_POINTER_UP:			
			finish = false; 	
			break;			
		}
		return true;
	}
	private void touch_start(float x, float y) 
	{
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}
	private void touch_move(float x , float y) 
	{
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
		{
			// Uses the last point as the control and ends halfway to the new one, which smooths
			// the stroke. Example: mX=10 and x=16 give dx=6, which passes the tolerance, so the
			// curve ends at 13.
			mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
		}
	}
	private void touch_up()
	{
		mPath.lineTo(mX, mY);
		// Commits the stroke into the mask bitmap; onDraw then shows it through the DST_IN
		// composite.
		mCanvas.drawPath(mPath, mPaint);
		mPath.reset();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{	
			// Color mode: no xfermode, so strokes add opaque black to the mask and reveal the
			// effect.
			case R.id.color_main:
		     Toast.makeText(context,"color",1000).show();	
			mPaint.setXfermode(null);
			rl_color.setBackgroundColor(Color.parseColor("#666666"));
			rl_erase.setBackgroundColor(0);
			
		    break;
		    
			case R.id.eraser_main:
		    Toast.makeText(context,"eraser",1000).show();
			// CLEAR makes stroked mask pixels transparent, which removes the effect there.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			rl_erase.setBackgroundColor(Color.parseColor("#666666"));
			rl_color.setBackgroundColor(0);
			
		    break;		    
		}	
	}
	private void midPoint(PointF point,MotionEvent event)
	{
		// Needs at least two pointers. Example: (0,0) and (30,40) give a midpoint of (15,20) and a
		// spacing of 50.
		float x=event.getX(0)+event.getX(1);
		float y=event.getY(0)+event.getY(1);
		point.set(x/2,y/2);	
	}
	private float spacing(MotionEvent event)
	{
		float x=event.getX(0)-event.getX(1);
		float y=event.getY(0)-event.getY(1);
		return FloatMath.sqrt((x*x)+(y*y));
	}
	/**
	 * Returns the inflated tutorial layout first and its image view second; callers must cast by
	 * position.
	 */
	ArrayList<Object> getView()
	{
		ArrayList<Object>view=new ArrayList<Object>();
		view.add(this.view);
		view.add(imageView);	
		return view;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id)
	{			
		// Looks up the picked color, then in the background reruns saturation and soft light on a
		// fresh read of the original and writes the result into EffectAppliedBmp; that bitmap must
		// already exist from getCroppedImage.
		tofill=Colors.getColorById(pos);   	
		try 
		{
			new AsyncTask<Void, Void, Void>() 
			{
				ProgressDialog dialog=new ProgressDialog(context);
				@Override
				protected void onPreExecute() 
				{
					dialog.setMessage("Color Applying.....");
					dialog.setTitle("Please Wait:");
					dialog.show();
				};
				@Override
				protected Void doInBackground(Void... params) 
				{
					TransferUtil.bmp.getPixels(bmpPixels,0,TransferUtil.bmp.getWidth(),0,0,TransferUtil.bmp.getWidth(),TransferUtil.bmp.getHeight());
					// Copying the pixel array keeps the effect steps from changing bmpPixels
					// itself.
					EffectAppliedBmp.setPixels(Effects_2.applySoftLight(Effects_2.applySaturation(Arrays.copyOf(bmpPixels, bmpPixels.length)), Colors.ColorUtil.red, Colors.ColorUtil.green, Colors.ColorUtil.blue),0, TransferUtil.bmp.getWidth(),0,0,TransferUtil.bmp.getWidth(),TransferUtil.bmp.getHeight());
					return null;
				};
				@Override
				protected void onPostExecute(Void result) 
				{
					super.onPostExecute(result);
					// Redrawing makes onDraw rebuild the composite from the recolored bitmap.
					invalidate();
					dialog.dismiss();
				}
			}.execute();
		
		} 
		catch (Exception e) 
		{
			Log.d("check",""+e.toString());
		}		
	}
	@Override
	public void onAnimationEnd(Animation animation) {}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,boolean fromUser)
	{
		// Values below 3 are ignored, so the brush is never thinner than 3; both paints change
		// together so the trail matches the committed stroke.
		if(seekbar.getProgress()>=3)
		{
			mPaint.setStrokeWidth(seekbar.getProgress());
			VisiblePaint.setStrokeWidth(seekbar.getProgress());
		}	
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	public Bitmap getFinalBitmap()
	{
		// Pixels outside the mask stay the original photo, and pixels inside it take the effect
		// from the composite.
		Bitmap saveBitmap=TransferUtil.bmp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c=new Canvas(saveBitmap);
		c.drawBitmap(result, 0,0,null);
		return saveBitmap;	
	}
}
