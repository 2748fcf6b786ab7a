/*
 * An AppCompatEditText whose every constructor stores the context and then calls init, which
 * applies the typeface from UiUtils.getTypeface, so views built from XML and from code get the
 * same font.
 */
package org.lanbeto.atabat.custom_view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.lanbeto.atabat.utils.UiUtils;

@SuppressWarnings("unused")
public class EditTextEx extends AppCompatEditText {

    /**
     * Kept for init, and set before init runs in each constructor.
     */
    Context context;

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextEx(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setTypeface(UiUtils.getTypeface(context));
    }
}
