/*
 * Shows the bitmap held in TransferUtil.bmp in a CustomShapeCropper and hands the screen's undo,
 * redo, next and stroke-colour buttons straight to that cropper, which handles their clicks. The
 * back control pops the fragment back stack. When the "mainActivity" flag in the default
 * preferences is not yet set, a zoom tutorial image is laid over the root layout, and tapping it
 * hides the overlay and sets the flag so that later creations skip it.
 */
package com.rallabex.photof.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallabex.photof.R;
import com.rallabex.photof.customViews.CustomShapeCropper;
import com.rallabex.photof.util.TransferUtil;

public class DressColor_CropFragment extends Fragment implements View.OnClickListener {

    CustomShapeCropper cropper;
    View view, toShowTutorial;

    RelativeLayout mBack;
    /**
     * Static, so it is shared by every instance. The tutorial tap only dismisses the overlay while
     * this is 0.
     */
    static int incr = 0;
    ImageView imageView;
    LayoutInflater inflater;

    SharedPreferences prefsfirst, prefsSec;

    float oldDistSpac = 1.0F;
    PointF oldDist = new PointF();
    Matrix matrixZoom = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF mid = new PointF();
    boolean turn = false;

    public DressColor_CropFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.dresscolorchanger_activity_main, container,
                false);

        // The view with id imageView must be a CustomShapeCropper in the layout, or
        // this cast throws.
        cropper = (CustomShapeCropper) view
                .findViewById(R.id.imageView);

        View sv = view.findViewById(R.id.white_stroke);
        sv.setBackgroundColor(Color.parseColor("#666666"));


        // The cropper shows whatever TransferUtil.bmp holds at this moment, so the caller has to
        // store the bitmap there before this view is created.
        cropper.setImageBitmap(TransferUtil.bmp);
        cropper.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cropper receives the two stroke buttons and the colour container so it can update
        // them itself. The same views are given the cropper as click listener below.
        cropper.setButtons((ImageView) view.findViewById(R.id.black_stroke),
                (ImageView) view.findViewById(R.id.white_stroke),
                (LinearLayout) view.findViewById(R.id.colorSelect));

        mBack = (RelativeLayout) view.findViewById(R.id.back_main);
        // One listener, the cropper, serves redo, undo, next and both stroke buttons, so it
        // receives the clicked view and tells them apart.
        view.findViewById(R.id.redo_main).setOnClickListener(cropper);
        view.findViewById(R.id.undo_main).setOnClickListener(cropper);
        view.findViewById(R.id.next_main).setOnClickListener(cropper);
        view.findViewById(R.id.black_stroke).setOnClickListener(cropper);

        view.findViewById(R.id.white_stroke).setOnClickListener(cropper);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // This returns to the previous screen only if this fragment was added with
                // addToBackStack.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });

        prefsfirst = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsSec = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The flag reads false when it is absent, so the tutorial shows until onClick stores true
        // under the same key.
        if (!prefsfirst.getBoolean("mainActivity", false)) { // First time: show the zoom tutorial

            LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, so it gets its layout params only when it is
            // added to activityMainRL below.
            toShowTutorial = layoutInflater
                    .inflate(R.layout.layout_imageview, null);

            imageView = (ImageView) toShowTutorial
                    .findViewById(R.id.tutorial_toshown);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.zoom_tutorial));
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.activityMainRL);
            rl.addView(toShowTutorial);
            // The listener sits on the tutorial image rather than on the overlay root, so a tap on
            // the image is what dismisses it.
            imageView.setOnClickListener(this);

        }

        return view;
    }

    @Override
    public void onClick(View v) {

        if (incr == 0) {
            // INVISIBLE hides the overlay but keeps its space in the layout. commit() writes the
            // flag synchronously before returning.
            toShowTutorial.setVisibility(View.INVISIBLE);
            prefsfirst.edit().putBoolean("mainActivity", true).commit();
        }

    }
}
