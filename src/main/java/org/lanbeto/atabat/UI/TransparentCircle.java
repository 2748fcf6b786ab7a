/*
 * Draws a circle over whatever lies behind the view, using an off-screen ARGB bitmap that
 * onSizeChanged sizes and onDraw paints. The type attribute picks the mode: 0 strokes a white ring
 * whose radius grows by distance, and 1 fills the view with a tinted gradient and punches a clear
 * hole of the computed radius through it. The geometry comes from the view size and from the
 * theme's action bar height, which only the attribute constructor reads. getRadius reports the
 * radius from the latest onDraw.
 */
package org.lanbeto.atabat.UI;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import org.lanbeto.atabat.R;

public class TransparentCircle extends View {
    int type = 0;
    Paint eraser;
    Bitmap bm;
    Canvas cv;
    private int distance = 0;
    private int radius;
    private int actionBarSize;

    public TransparentCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TransparentCircle, 0, 0);

        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});

        try {
            // The type and the distance in dp both default to 0.
            type = a.getInteger(R.styleable.TransparentCircle_type, 0);
            // distance is read as a whole number of dp and converted once here, so getDistance and
            // onDraw work in pixels.
            distance = dpToPx(a.getInteger(R.styleable.TransparentCircle_distance, 0));

            actionBarSize = (int) styledAttributes.getDimension(0, 0);
        } finally {
            // Both arrays are recycled in finally, so they are released even if a read throws.
            a.recycle();
            styledAttributes.recycle();
        }

        Init();
    }

    /**
     * distance is stored as passed, without dp conversion, and type and actionBarSize stay 0.
     */
    public TransparentCircle(Context context, int distance) {
        super(context);
        this.distance = distance;
        Init();
    }

    /**
     * Reads no styled attributes, so type, distance and actionBarSize keep their field defaults of
     * 0.
     */
    public TransparentCircle(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        Init();
    }

    public int getActionBarSize() {
        return actionBarSize;
    }

    private void Init() {
        eraser = new Paint();
        // CLEAR mode makes eraser zero every pixel it covers, which is how type 1 cuts the hole.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap and its canvas are rebuilt only when the size really changes; onDraw draws
        // through cv and needs both to exist.
        if (w != oldw || h != oldh) {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cv = new Canvas(bm);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Scales by the display density. For example, 10 dp at density 2 gives 20 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The division is done in float because density is a float, then rounded: 25 px at density
        // 2 is 12.5, which rounds to 13.
        int dp = Math.round(px / displayMetrics.density);
        return dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = this.getWidth();
        int h = this.getHeight();

        // The radius is half the shorter side. In landscape the centre sits at the middle of the
        // bottom edge. In portrait it sits on the right edge, midway down the area below the
        // action bar: for 1080 by 1920 with a 168 px bar, the radius is 540, x is 1080 and y is
        // 876 + 168 = 1044.
        radius = w > h ? h / 2 : w / 2;

        int y = w > h ? h : (h - actionBarSize) / 2 + actionBarSize;

        int x = w > h ? w / 2 : w;

        Resources res = this.getContext().getResources();

        Paint mainPaint = new Paint();
        mainPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if (type == 0) {
            mainPaint.setColor(Color.WHITE);
            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setStrokeWidth(5);
            // Strokes a 5 px ring of radius plus distance into the bitmap, then copies the bitmap
            // to the screen at the origin.
            cv.drawCircle(x, y, radius + distance, mainPaint);
            canvas.drawBitmap(bm, 0, 0, null);
        } else if (type == 1) {
            // Cleared first so each frame starts from transparent pixels.
            bm.eraseColor(Color.TRANSPARENT);

            Shader textShader = new LinearGradient(
                    0, 0, w, h,
                    res.getColor(R.color.main_first_color),
                    res.getColor(R.color.main_second_color),
                    Shader.TileMode.MIRROR);

            Paint overlay = new Paint();
            overlay.setStyle(Paint.Style.FILL);
            overlay.setColor(res.getColor(R.color.main_black_transparent));

            // The translucent black layer goes down first. The diagonal gradient, mirrored past
            // the view, is then painted over the whole view, and the eraser finally clears the
            // circle through both layers.
            cv.drawRect(0, 0, w, h, overlay);

            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setShader(textShader);
            cv.drawRect(0, 0, w, h, mainPaint);
            cv.drawCircle(x, y, radius, eraser);

            canvas.drawBitmap(bm, 0, 0, null);
        }
        super.onDraw(canvas);
    }

    public int getDistance() {
        return distance;
    }

    public int getRadius() {
        return radius;
    }
}
