package com.glide.slider.library.SliderTypes;

import android.os.Bundle;

/**
 * Stand-in for a slide of the Glide image slider library, which no registry here serves: only its
 * extras and its click callback.
 */
public class BaseSliderView {
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
