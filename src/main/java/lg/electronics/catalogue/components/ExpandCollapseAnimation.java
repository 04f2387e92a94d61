/*
 * Sets the view's layoutParams.height on every animation frame, so the views around it reflow as
 * it grows or shrinks.
 */
package lg.electronics.catalogue.components;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height between minHeight and height: up from minHeight when opening,
 * down to it when closing.
 */
public class ExpandCollapseAnimation extends Animation {

	private final View view;
	private final int height;
	private final boolean open;
	private int minHeight = 0;

	public ExpandCollapseAnimation(View view, int height, boolean open) {
		this.view = view;
		this.height = height;
		this.open = open;
	}

	public ExpandCollapseAnimation setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		return this;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: height 300, minHeight 100, open, interpolatedTime 0.5 gives 100 + 200 × 0.5 =
		// 200; closing gives 200 at 0.5 and 100 at 1.0.
		float fraction = open ? interpolatedTime : 1 - interpolatedTime;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = minHeight + (int) ((height - minHeight) * fraction);
		// Changing the params alone shows nothing; requestLayout makes the parent measure the view
		// again with the new height.
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
