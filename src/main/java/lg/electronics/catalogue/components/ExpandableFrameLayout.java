/*
 * Collapses a frame layout to a minimum height and expands it back to its full measured height,
 * with or without animation. onLayout records the full height while open, builds the open and
 * close animations from it, and starts a ticker that, every 100 ms while the window has focus,
 * pins the layout height to WRAP_CONTENT when open or to the minimum when closed. toggle, open and
 * close flip the state; isAnimating, cleared by a delayed runnable, keeps the ticker off during an
 * animation, and a toggle made mid-animation reverses it from the current height.
 */
package lg.electronics.catalogue.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import lg.electronics.catalogue.R;

public class ExpandableFrameLayout extends FrameLayout {

	private ExpandCollapseAnimation openAnimation, closeAnimation;

	private int openDuration = 400;
	private int closeDuration = 400;
	/**
	 * Extra milliseconds added to an animation's duration before isAnimating is cleared.
	 */
	private int animationSafetyDelay = 50;
	private Interpolator openInterpolator = new AccelerateDecelerateInterpolator();
	private Interpolator closeInterpolator = new AccelerateDecelerateInterpolator();
	private int minHeight = 0;
	/**
	 * Full open height in pixels, taken from a layout pass while open; reverse-toggle timing is
	 * scaled against it.
	 */
	private int realHeight = 0;

	private boolean isAnimating = false;
	private boolean isOpen = true;

	/**
	 * Set by the ticker just before it first shrinks a view that started closed, so the layout
	 * that follows skips rebuilding the animations; onLayout clears it again.
	 */
	private boolean isInitialScaledown = false;
	private boolean isRunnableRunning = false;

	/**
	 * Tracks window focus; the ticker reschedules itself only while this is true.
	 */
	private boolean isViewActive = false;

	public ExpandableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ExpandableFrameLayout(Context context) {
		super(context);
		init(context, null);
	}

	public ExpandableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	public void setOpenDuration(int openDuration) {
		this.openDuration = openDuration;
	}
	public void setOpenInterpolator(Interpolator openInterpolator) {
		this.openInterpolator = openInterpolator;
	}
	public void setCloseDuration(int closeDuration) {
		this.closeDuration = closeDuration;
	}
	public void setCloseInterpolator(Interpolator closeInterpolator) {
		this.closeInterpolator = closeInterpolator;
	}

	private void init(Context context, AttributeSet attrs) {
		if( attrs != null ) {
			// XML attributes override the field defaults; closedHeight is read as a dimension and
			// truncated to whole pixels.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableFrameLayout, 0, 0);
			isOpen = ta.getBoolean(R.styleable.ExpandableFrameLayout_startOpen, true);
			minHeight = (int)ta.getDimension(R.styleable.ExpandableFrameLayout_closedHeight, 0);
			openDuration = ta.getInteger(R.styleable.ExpandableFrameLayout_openDuration, 400);
			closeDuration = ta.getInteger(R.styleable.ExpandableFrameLayout_closeDuration, 400);
			animationSafetyDelay = ta.getInteger(R.styleable.ExpandableFrameLayout_animationSafetyDelay, 50);
			ta.recycle();
		}
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		isViewActive = hasWindowFocus;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		if( !isInitialScaledown && !isAnimating && changed ) {
			// Heights are measured only while open, or on the first layout when no animation
			// exists yet, so a view that starts closed still gets a full height to expand to.
			if( isOpen || openAnimation == null ) {
				realHeight = bottom - top;
				
				openAnimation = new ExpandCollapseAnimation(this, realHeight, true).setMinHeight(minHeight);
				openAnimation.setInterpolator(openInterpolator);
				openAnimation.setDuration(openDuration);

				closeAnimation = new ExpandCollapseAnimation(this, realHeight, false).setMinHeight(minHeight);
				closeAnimation.setInterpolator(closeInterpolator);
				closeAnimation.setDuration(closeDuration);
				
				// Prevents a second ticker from being posted on every changed layout.
				if( !isRunnableRunning ) {
					isRunnableRunning = true;
					post(runnableTicker);
				}
				
			}
		}
		
		isInitialScaledown = false;
		
		super.onLayout(changed, left, top, right, bottom);

	}

	public boolean toggle(boolean animate) {
		
		if( !isAnimating ) {
			
			if( animate ) {
				isAnimating = true;

				clearAnimation();
				startAnimation(isOpen ? closeAnimation : openAnimation);
				// isAnimating is cleared by this delayed runnable, after the chosen duration plus
				// the safety delay.
				postDelayed(runnableAnimationEnd, (isOpen ? closeDuration : openDuration) + animationSafetyDelay);
			}
			
			// Without animation only the flag flips; the ticker's next run applies the new height.
			isOpen = !isOpen;
			
		} else {
			// reversed while an animation is still running
			
			if( isOpen ) {
				// was opening, now closing from the current height
				float durationAspect = (float)(realHeight - minHeight) / (getHeight() - minHeight);
				// Duration is scaled by how far the view has grown: full 500 px, minimum 100 px
				// and current 300 px give an aspect of 400 / 200 = 2, so a 400 ms close becomes
				// 200 ms.
				long duration = (long)Math.abs(closeDuration / durationAspect);
				
				ExpandCollapseAnimation closePartAnimation = new ExpandCollapseAnimation(this, getHeight(), false).setMinHeight(minHeight);
				closePartAnimation.setInterpolator(closeInterpolator);
				closePartAnimation.setDuration(duration);
				
				// Drops the interrupted animation's end runnable so isAnimating stays set until
				// the new animation's own runnable runs.
				removeCallbacks(runnableAnimationEnd);
				
				startAnimation(closePartAnimation);
				postDelayed(runnableAnimationEnd, duration + animationSafetyDelay);
			} else {
				// was closing, now opening from the current height
				float durationAspect = (float)(realHeight - minHeight) / (realHeight - getHeight());
				// Example: full 500 px, minimum 100 px and current 200 px give 400 / 300 ≈ 1.33,
				// so a 400 ms open becomes 300 ms.
				long duration = (long)Math.abs(openDuration / durationAspect);
				
				ExpandCollapseAnimation openPartAnimation = new ExpandCollapseAnimation(this, realHeight, true).setMinHeight(getHeight());
				openPartAnimation.setInterpolator(openInterpolator);
				openPartAnimation.setDuration(duration);
				
				removeCallbacks(runnableAnimationEnd);
				
				startAnimation(openPartAnimation);
				postDelayed(runnableAnimationEnd, duration + animationSafetyDelay);
			}

			isOpen = !isOpen;
			
		}

		// Always true; open and close return false instead when the view is already in the
		// requested state.
		return true;
	}
	public boolean isOpen() {
		return isOpen;
	}

	public boolean open(boolean animate) {
		if( !isOpen ) {
			return toggle(animate);
		}
		return false;
	}

	public boolean close(boolean animate) {
		if( isOpen ) {
			return toggle(animate);
		}
		return false;
	}

	private Runnable runnableAnimationEnd = new Runnable() {

		@Override
		public void run() {
			isAnimating = false;
		}
	};

	private static final long REFRESH_DELAY = 100;

	private Runnable runnableTicker = new Runnable() {

		@Override
		public void run() {

			if (!isAnimating) {
				// A closed view still at its full height has not been shrunk yet, so the flag lets
				// the next layout skip the animation rebuild.
				if (getHeight() == realHeight && !isOpen) {
					isInitialScaledown = true;
				}
				setParamsHeight(isOpen ? ViewGroup.LayoutParams.WRAP_CONTENT : minHeight);
			}

			if (isViewActive) {

				// Removing first keeps at most one ticker pending.
				removeCallbacks(runnableTicker);
				postDelayed(runnableTicker, REFRESH_DELAY);
				
			} else {
				// Once stopped, the ticker can be started again by onLayout through the
				// isRunnableRunning check.
				isRunnableRunning = false;
			}

		}
	};

	private void setParamsHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}

	/**
	 * Returns the layout params value, which may be WRAP_CONTENT rather than a pixel height.
	 */
	public int getParamsHeight() {
		ViewGroup.LayoutParams params = getLayoutParams();
		return params.height;
	}
}
