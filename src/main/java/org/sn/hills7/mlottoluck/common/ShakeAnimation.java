/*
 * Jitters a view at random for 500 ms.
 */
package org.sn.hills7.mlottoluck.common;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ShakeAnimation extends Animation {
	
	public ShakeAnimation() {
		setDuration(500);
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().reset();
		// The matrix is reset and then given two offsets of [-3, 3) each, so every frame lands
		// within [-6, 6) on each axis, whatever interpolatedTime is.
		t.getMatrix().postTranslate((float) Math.random() * 6 - 3, (float) Math.random() * 6 - 3);
		t.getMatrix().postTranslate((float) Math.random() * 6 - 3, (float) Math.random() * 6 - 3);
	}
	
}
