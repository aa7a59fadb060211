package com.galtenix.library.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galtenix.library.PieView;

/**
 * Stand-in for the maker's own com.galtenix.library.animation.PieAngleAnimation (not served): grows
 * the pie's slice from nothing to the angle its percentage gives, over the animation's duration.
 */
public class PieAngleAnimation extends Animation {
    private final PieView pieView;
    private final float targetAngle;

    public PieAngleAnimation(PieView pieView) {
        this.pieView = pieView;
        this.targetAngle = pieView.getPieAngle();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        pieView.setPieAngle(targetAngle * interpolatedTime);
    }
}
