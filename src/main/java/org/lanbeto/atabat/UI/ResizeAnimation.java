/*
 * Animates a view's width and height from a start size to an end size over 300 ms, writing the
 * interpolated size into the view's layout params on each frame and requesting a new layout so
 * that it takes effect.
 */
package org.lanbeto.atabat.UI;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    private static final int UI_ANIMATION_DELAY = 300;

    private float mToHeight;
    private float mToWidth;

    private float mFromHeight;
    private float mFromWidth;

    private View mView;

    public ResizeAnimation(View v, float fromWidth, float fromHeight, float toWidth, float toHeight) {
        mToHeight = toHeight;
        mToWidth = toWidth;
        mFromHeight = fromHeight;
        mFromWidth = fromWidth;
        mView = v;
        setDuration(UI_ANIMATION_DELAY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of start and end: from 100 to 300 at interpolatedTime 0.25 gives 150; the
        // int casts below drop any fraction.
        float height =
                (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
        float width =
                (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
        ViewGroup.LayoutParams p = mView.getLayoutParams();
        p.height = (int) height;
        p.width = (int) width;
        mView.requestLayout();
    }
}
