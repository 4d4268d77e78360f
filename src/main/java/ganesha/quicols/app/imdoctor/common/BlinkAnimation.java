package ganesha.quicols.app.imdoctor.common;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Blinks its view Count times over the duration the caller sets. With FinishOff the view fades out
 * at the end of each blink, otherwise it is fully shown there.
 */
public class BlinkAnimation extends Animation {
	int mCount;
	boolean mFinishOff;

	public BlinkAnimation(int Count, boolean FinishOff) {
		mCount = Count;
		mFinishOff = FinishOff;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// One blink is half a cosine period, so Count blinks span Count * PI.
		double period = interpolatedTime * mCount * Math.PI + (mFinishOff ? Math.PI / 2 : 0);
		t.setAlpha((float) Math.abs(Math.cos(period)));
	}
}
