/*
 * Draws a square view with a stroked circle and one upper-cased character centred in it, both
 * coloured by hashing that character. Every constructor funnels into init, which sets the radius,
 * sizes the view, builds the two paints and computes the text baseline. onMeasure reports that
 * stored size and onDraw only reads the stored fields. Setters that change text size or radius
 * must recompute the baseline themselves, and only setRadiusWithPX can change the measured size,
 * so only it requests a layout.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.zego.videoconference.R;

import java.util.Locale;

/**
 * Custom view that draws a circle outline with the first character of the given text in its centre,
 * colored according to that character.
 */
public class RoundTextIconView extends View {

    private static final String TAG = "ColorCircle ";
    private int radius;
    private Paint paintBg;
    private Paint paintText;
    private String text;
    /**
     * Y of the text baseline in view pixels; it depends on both the current text size and the view
     * height.
     */
    private float textCenterVerticalBaselineY;
    private static final int DEFAULRADIUS = 19;
    private static final int DEFAULTSIZE = 45;
    private int mWidth, mHeight;

    private float circleRadius = DEFAULRADIUS;
    private float textSizeInSp = 24;

    /**
     * radiusdpi is passed to init unconverted and used as a pixel radius.
     */
    public RoundTextIconView(Context context, int radiusdpi, int textSizeInpx, String text) {

        super(context);

        init(radiusdpi, textSizeInpx, text);
    }

    public RoundTextIconView(Context context, String text) {
        super(context);

        init(dpToPx(DEFAULRADIUS), spToPx(textSizeInSp), text);
    }

    public RoundTextIconView(Context context, int radiusdpi, String text) {
        super(context);

        init(radiusdpi, spToPx(textSizeInSp), text);
    }

    public RoundTextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextIconView);
        // Indices 0 and 1 of the styleable are read as dimensions already resolved to pixels, and
        // the fallbacks are converted defaults, so both fields hold pixels from here on.
        circleRadius = a.getDimension(0, dpToPx(circleRadius));
        textSizeInSp = a.getDimension(1, spToPx(textSizeInSp));
        a.recycle();

        // This path reads no text attribute, so the view shows "A" until setText is called.
        init((int) circleRadius, (int) textSizeInSp, "A");
    }

    private void init(int radiusrpi, int textSizeInpx, String text) {
        radius = radiusrpi;
        // At density 2.0 the 45dp square is 90px, and a 38px radius needs 38*2 + 14 = 90px, so
        // checkSize leaves it unchanged.
        mWidth = dpToPx(DEFAULTSIZE);
        mHeight = dpToPx(DEFAULTSIZE);
        checkSize();

        // Empty input leaves a single space; text itself must not be null.
        this.text = " ";
        if (text.length() > 0) {
            this.text = String.valueOf(text.charAt(0)).toUpperCase(Locale.getDefault());
        }

        paintBg = new Paint();
        paintBg.setColor(getColorFromString(this.text));
        paintBg.setAntiAlias(true);
        paintBg.setStrokeWidth(3);
        paintBg.setStyle(Paint.Style.STROKE);

        paintText = new Paint();
        paintText.setColor(getColorFromString(this.text));
        paintText.setTextSize(textSizeInpx);
        paintText.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paintText.getFontMetrics();
        // With ascent -40 and descent 10, the baseline is centre + 25 - 10 = centre + 15, so the
        // glyph box spans centre-25 to centre+25. The field starts at 0, so += acts as a plain
        // assignment.
        textCenterVerticalBaselineY += (fm.descent - fm.ascent) / 2.0f + mWidth / 2 - fm.descent;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(mWidth / 2, mHeight / 2, radius, paintBg);
        //the baseline is derived from the font metrics to vertically center the text
        canvas.drawText(text, mWidth / 2, textCenterVerticalBaselineY, paintText);
    }

    int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    int spToPx(float sp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    public void setCircleBackgroundColor(int color) {
        paintBg.setColor(color);
        paintText.setColor(color);
        invalidate();
    }

    public void setCircleBackgroundColor(String userId) {
        paintBg.setColor(getColorFromString(userId));
        paintText.setColor(getColorFromString(userId));
        invalidate();
    }


    public void setText(String text) {
        // Null or empty input keeps the old character, and the colour is not recomputed for the
        // new one.
        if (text == null || text.equals("")) {
            return;
        }
        this.text = String.valueOf(text.charAt(0)).toUpperCase();
        invalidate();
    }

    public void setTextSize(int size) {
        this.textSizeInSp = size;
        paintText.setTextSize(spToPx(textSizeInSp));
        Paint.FontMetrics fm = paintText.getFontMetrics();
        // The baseline is measured from the view centre, as in init().
        textCenterVerticalBaselineY = mHeight / 2f - fm.descent + (fm.descent - fm.ascent) / 2;
        invalidate();
    }

    public void setTextColor(int color) {
        paintText.setColor(color);
        invalidate();
    }

    public void setRadiusWithPX(int radius) {
        // Text size scales by new/old radius: going from 38px to 76px turns 48px text into 96px.
        // This must run before this.radius is overwritten.
        int textSize = (int) (paintText.getTextSize() * (radius / (float) this.radius));
        this.radius = radius;
        paintText.setTextSize(textSize);
        // checkSize only grows the view, so a smaller radius keeps the earlier size.
        checkSize();

        Paint.FontMetrics fm = paintText.getFontMetrics();
        textCenterVerticalBaselineY = mHeight / 2f - fm.descent + (fm.descent - fm.ascent) / 2;

        requestLayout();
    }

    /**
     * Keeps the square at least the diameter plus 7dp, leaving 3.5dp around the circle on each
     * side. Both sides are set together, so the view stays square.
     */
    private void checkSize() {
        int dp7 = dpToPx(7);
        if (mWidth < radius * 2 + dp7) {
            mWidth = radius * 2 + dp7;
            mHeight = radius * 2 + dp7;
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        int radisPX = dpToPx(radius);

        setRadiusWithPX(radisPX);
    }


    int getColorFromString(String string) {

        int colorID = 0;

        if (TextUtils.isEmpty(string)) {
            string = "";
        }

        // Folds a possibly negative hash into 0..5: -7 % 6 = -1, then (-1 + 6) % 6 = 5. "A" hashes
        // to 65 and also lands on 5.
        switch ((string.hashCode() % 6 + 6) % 6) {
            case 0:
                colorID = 0xFFB66FC0;
                break;
            case 1:
                colorID = 0xFF88A5ED;
                break;
            case 2:
                colorID = 0xFFEABE4B;
                break;
            case 3:
                colorID = 0xFF699FD3;
                break;
            case 4:
                colorID = 0xFF2B9F68;
                break;
            default:
                colorID = 0xFFEC6B61;
        }

        return colorID;

    }

}
