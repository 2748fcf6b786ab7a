package org.lanbeto.atabat.UI;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises footnote text above the line by the given share of the text size.
 */
public class FootNoteSign extends MetricAffectingSpan {
    private final float shift;

    public FootNoteSign(float shift) {
        this.shift = shift;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        updateMeasureState(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift -= (int) (tp.getTextSize() * shift);
    }
}
