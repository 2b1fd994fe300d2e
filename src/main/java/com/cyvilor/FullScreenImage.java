/*
 * Shows a list of images full screen, one at a time, and lets the user swipe sideways between
 * them. onCreate reads the URL list and a starting index from the launching Intent. It builds a
 * ViewFlipper with one Picasso-loaded image view per URL and jumps to that index. Every touch is
 * routed through dispatchTouchEvent to the GestureDetector, whose onFling callback picks a pair of
 * slide animations and moves the flipper forward or back. The flipper and animations are fields
 * set up in onCreate, so onFling depends on onCreate having run.
 */
package com.cyvilor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.loopj.android.image.SmartImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FullScreenImage extends Activity implements GestureDetector.OnGestureListener {

	/** Class variables **/
	private ViewFlipper viewFlipper;
	private GestureDetector gestureScanner;
	private LinearLayout llVFHolder;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	
	/**
	 * Fling thresholds, in pixels for distances and pixels per second for velocity. A swipe counts
	 * if it travels more than 120 px sideways, drifts no more than 250 px vertically and moves
	 * faster than 200 px/s.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);
		llVFHolder = (LinearLayout)findViewById(R.id.llViewFlipperHolder);
		Intent intent = getIntent();
		// The launching Intent must carry the "imageUrls" list, because its size is read on the
		// next line to work out the default index.
		ArrayList<String> imageUrls = intent.getStringArrayListExtra("imageUrls");
		// With no "imageNumber" extra the last image is shown first, e.g. 5 URLs give index 4.
		int imageNumber = intent.getIntExtra("imageNumber", imageUrls.size() - 1);
		gestureScanner = new GestureDetector(this.getBaseContext(), this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		viewFlipper = new ViewFlipper(this);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		viewFlipper.setLayoutParams(vlp);
		for(int i = 0; i < imageUrls.size(); i++){
			/** Create new ImageViews **/
			SmartImageView imageView = new SmartImageView(this);

			// Every occurrence of "regular" anywhere in the URL becomes "large", e.g.
			// "img_regular.jpg" turns into "img_large.jpg".
			String url =  imageUrls.get(i).replace("regular", "large"); 

			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// Picasso loads asynchronously, so all images are requested at creation time, not as
			// the user swipes to them.
			Picasso.get().load(url).into(imageView);
			/** Add ImageView to ViewFlipper **/
			viewFlipper.addView(imageView);
		}

		llVFHolder.addView(viewFlipper);
		// Runs after all children are added; ViewAnimator wraps an index past the end to the first
		// child and a negative one to the last.
		viewFlipper.setDisplayedChild(imageNumber);
		/** Load Animations **/
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		// Field names and resources pair crosswise: slideLeftIn plays slide_right_in and
		// slideRightIn plays slide_left_in. onFling uses the fields, so renaming either side
		// changes what a swipe shows.
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches the window did not consume reach here and are passed to the detector.
		return gestureScanner.onTouchEvent(me);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Too much vertical drift means the gesture is not a sideways swipe, so it is left
			// unhandled.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe .. go to next
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// Going forward from the last image wraps to the first, because showNext wraps
				// around. Example: start x=400, end x=250 gives 150 > 120, which moves to the next
				// image.
				viewFlipper.setInAnimation(slideLeftIn);
				viewFlipper.setOutAnimation(slideLeftOut);
				viewFlipper.showNext();
			}
			/** Left to Right swipe .. go to previous */
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Going back from the first image wraps to the last.
				viewFlipper.setInAnimation(slideRightIn);
				viewFlipper.setOutAnimation(slideRightOut);
				viewFlipper.showPrevious();
			} 
		}
		catch (Exception e) {
		}
		// Reports the fling as consumed even when neither direction matched.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/** Call Parent's Dispatch Event method **/
		super.dispatchTouchEvent(ev);
		// The parent dispatch runs first so the image views still get the event. Its result is
		// dropped, and every touch, even one over an image, also reaches the detector.
		return  gestureScanner.onTouchEvent(ev);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



}
