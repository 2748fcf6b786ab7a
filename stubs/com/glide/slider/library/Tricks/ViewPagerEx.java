package com.glide.slider.library.Tricks;

/**
 * Stand-in for the pager of the Glide image slider library, which no registry here serves: only
 * its page listener.
 */
public class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
