/*
 * Shows three colored oval dots that grow and shrink in turn as a looping loading indicator. The
 * constructor builds the dots once through initView and setupDots, taking their color from the
 * view's own background. On the first layout the dots are sized from the view's width and the
 * animation loop starts, each cycle rebuilding its animators and restarting itself from the last
 * dot's end. Detaching ends the running animators, and attaching again restarts the loop if it had
 * already been started once.
 */
package my.ralranex.checkers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewLoadingDotsGrow extends LinearLayout {
	/**
	 * One oval drawable is the background of every dot, so its color and size apply to all three.
	 */
	private final GradientDrawable dotDrawable;
	private Context context;
	private ObjectAnimator[] animators;

	private ImageView dots[];
	/**
	 * Makes onLayout size the dots and start the loop only once, though layout runs many times.
	 */
	boolean laidOut = false;

	public ViewLoadingDotsGrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotDrawable = new GradientDrawable();
		this.context = context;
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setupDots();

	}
	/**
	 * Dot i waits 300*i ms, grows to 1.5x over 300 ms, then reverses over 300 ms (one REVERSE
	 * repeat), so the dots run 0–600, 300–900 and 600–1200 ms.
	 */
	private void startAnimations() {
		animators= new ObjectAnimator[3];

		for (int i = 0; i < 3; i++) {
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f);
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f);

			animators[i] = ObjectAnimator.ofPropertyValuesHolder(dots[i], pvhX, pvhY);
			animators[i].setRepeatCount(1);
			animators[i].setRepeatMode(ValueAnimator.REVERSE);
			animators[i].setDuration(300);
			animators[i].setStartDelay(300 * i);
			animators[i].start();

		}
		// The third dot finishes last, so its end starts the next cycle with fresh animators.
		animators[2].addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				startAnimations();
			}
		});
	}
	private void setupDots() {
		LinearLayout layout[];
		LinearLayout.LayoutParams params;
		int color = Color.GRAY;
		// The color is read before the background is replaced below; a background that is not a
		// ColorDrawable leaves the dots gray.
		Drawable background = getBackground();
		if (background instanceof ColorDrawable) {
			ColorDrawable colorDrawable = (ColorDrawable) background;
			color = colorDrawable.getColor();
		}

		//the background color is used for the dots, so the view itself stays transparent
		setBackgroundColor(Color.TRANSPARENT);
		// Clears any children so exactly three cells exist afterwards.
		removeAllViews();


		dots = new ImageView[3];
		dotDrawable.setShape(GradientDrawable.OVAL);
		dotDrawable.setColor(color);
		dotDrawable.setSize(200, 200);

		// Zero width with weight 1 splits the width equally among the three cells, which share
		// this one params object.
		params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;

		layout = new LinearLayout[3];
		for(int i = 0; i < 3; i++) {
			layout[i] = new LinearLayout(context);
			layout[i].setGravity(Gravity.CENTER);
			layout[i].setLayoutParams(params);

			dots[i] = new ImageView(context);
			dots[i].setBackgroundDrawable(dotDrawable);
			layout[i].addView(dots[i]);
			addView(layout[i]);
		}


	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(null == animators) {
			return;
		}
		//cleanup
		for (int i = 0; i < 3; i++) {
			if (animators[i].isStarted()) {
				// Listeners are removed first because end() fires onAnimationEnd, which would
				// otherwise start a new cycle while detached.
				animators[i].removeAllListeners();
				animators[i].end();
				animators[i].cancel();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Back in a window after a detach ended them, the dots start again.
		if (animators != null) {
			startAnimations();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(!laidOut) {
			laidOut = true;
			// A view 600 px wide gets 100×100 px dots, each centered in a 200 px cell.
			LinearLayout.LayoutParams params = new LayoutParams(getWidth() / 6, getWidth() / 6);
			for (int i = 0; i < 3; i++) {
				dots[i].setLayoutParams(params);
			}
			startAnimations();
		}
	}

}
