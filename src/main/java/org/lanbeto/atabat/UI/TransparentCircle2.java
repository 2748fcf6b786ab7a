/*
 * Draws a white ring with a notch at its top into an off-screen bitmap, adds two dots, and then
 * strokes a chevron straight onto the screen canvas. onSizeChanged makes the bitmap and its
 * canvas, and onDraw draws through them. Attributes are read as in TransparentCircle, but distance
 * is kept as a raw number without dp conversion. The drawing uses fixed pixel offsets rather than
 * distance.
 */
package org.lanbeto.atabat.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import org.lanbeto.atabat.R;

public class TransparentCircle2 extends View {
    int type = 0;
    Paint eraser;
    Bitmap bm;
    Canvas cv;
    private int distance = 0;
    private int radius;
    private int actionBarSize;

    public TransparentCircle2(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TransparentCircle, 0, 0);

        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});

        try {
            type = a.getInteger(R.styleable.TransparentCircle_type, 0);
            distance = a.getInteger(R.styleable.TransparentCircle_distance, 0);

            actionBarSize = (int) styledAttributes.getDimension(0, 0);
        } finally {
            a.recycle();
            styledAttributes.recycle();
        }

        Init();
    }

    public TransparentCircle2(Context context, int distance) {
        super(context);
        this.distance = distance;
        Init();
    }

    public TransparentCircle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init();
    }

    public int getActionBarSize() {
        return actionBarSize;
    }

    private void Init() {
        eraser = new Paint();
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // Rebuilt only on a real size change; onDraw draws through cv and needs it to exist.
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cv = new Canvas(bm);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();

        // The top of the ring always lands 50 px below the top of the view: for h = 600 the radius
        // is 250 around y = 300.
        radius = h / 2 - 50;

        int x = w / 2;
        int y = (h) / 2;

        Paint mainPaint = new Paint();

        mainPaint.setColor(Color.WHITE);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeWidth(7);
        mainPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        cv.drawCircle(x, y, radius, mainPaint);

// making holes
        eraser.setColor(Color.TRANSPARENT);
        // This cleared circle spans y 3 to 67, so it cuts a gap in the ring at its top, y 50, and
        // leaves a transparent hole.
        cv.drawCircle(x, 35, 32f, eraser);

// draw light
        mainPaint.setStrokeWidth(1);
        mainPaint.setStyle(Paint.Style.FILL);
        // A 7 px filled dot above the hole, followed by a 4 px dot at the hole's centre.
        cv.drawCircle(x, 13, 7f, mainPaint);

        mainPaint.setStrokeWidth(2);
        mainPaint.setColor(Color.WHITE);
        cv.drawCircle(x, 35, 4f, mainPaint);
        // Copied to the screen once both dots are in the bitmap.
        canvas.drawBitmap(bm, 0, 0, null);

// draw chevron
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeWidth(7);
        mainPaint.setColor(Color.WHITE);

        // The chevron is drawn on the screen canvas, not into bm. Two strokes start at (0, -18)
        // and fall to (plus or minus 28.5, 0), giving an upward-pointing shape; after the offset
        // its apex is at y 34, just under the centre dot, and its arms end at y 52.
        Path path = new Path();

        path.moveTo(0, -18);
        path.lineTo(28.5f, 0);

        path.moveTo(0, -18);
        path.lineTo(-28.5f, 0);

        // moving the path to the horizontal center near the top
        path.offset(x, 52);

        // drawing
        canvas.drawPath(path, mainPaint);

        super.onDraw(canvas);
    }

    public int getDistance() {
        return distance;
    }

    public int getRadius() {
        return radius;
    }
}
