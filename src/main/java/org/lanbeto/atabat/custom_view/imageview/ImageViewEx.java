/*
 * Adds nothing to AppCompatImageView: the three constructors only pass their arguments on. The
 * two- and three-argument forms are the ones a layout inflater calls.
 */
package org.lanbeto.atabat.custom_view.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of the app's layouts, beside TextViewEx.
 */
@SuppressWarnings("unused")
public class ImageViewEx extends AppCompatImageView {

    public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewEx(Context context) {
        super(context);
    }
}
