/*
 * Draws a red round seal in its own bounds on every onDraw. The dp settings are turned into pixels
 * with the density read at construction. Drawing order is outer ring, inner ring, filled star,
 * first text on an upper arc, then second text either straight or on a lower arc. All parts share
 * one Paint, so each step sets the style it needs first. The setters only store values; the font
 * setters load a Typeface from a file at once. createViewBitmap reruns the same drawing into an
 * image.
 */
package com.solberen.certmake.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solberen.certmake.util.LogUtils;

/**
 * 印章预览：红色外圈、内圈、中心五角星、上弧第一行文字、星下第二行文字（直线或下弧），按各 setter 的值
 * 绘制，调用方改值后 invalidate() 重画。
 * Units: the int setters are dp (ring widths, ring margin, text sizes, spacing between characters);
 * the multiples are plain factors: star radius = starWidthMultiple / 5 of the seal radius, first
 * text baseline = firstTextSize x firstTextMarginMultiple inside the inner ring, second text
 * baseline = secondTextSize x secondTextMarginMultiple below the star (line), or on the lower arc
 * with its glyphs secondTextSize x (secondTextMarginMultiple - 1) inside the inner ring. Ranges
 * that draw well on a 250dp view: widths/margins 0-20, text sizes 10-60, spacing 0-20, multiples
 * 0.5-3. The defaults match the starting positions of activity_makeseal's bars (a multiple's
 * bar counts in tenths).
 */
public class SealView extends View {

    /**
     * Outer ring stroke in dp. It also moves the inner ring inward by the same amount.
     */
    private int bigOvalWidth = 6;
    private int smallOvalWidth = 2;
    /**
     * Gap in dp between the inner edge of the outer ring and the outer edge of the inner ring.
     */
    private int bigSmallMargin = 10;
    /**
     * On a 500 px view the radius is 250 px, so 1.5 gives star points 250 x 1.5 / 5 = 75 px from
     * the centre.
     */
    private float starWidthMultiple = 1.5f;

    private String textFirst = "印章大师电子印章";
    private int firstTextSize = 30;
    /**
     * Extra dp between neighbouring characters of the first line, added on top of each glyph's
     * measured width.
     */
    private int textPadding = 5;
    private boolean showFirstBold = false;
    private float firstTextMarginMultiple = 1.2f;
    private Typeface firstTypeface = Typeface.DEFAULT;

    private String textSecond = "专用章";
    private int secondTextSize = 24;
    /**
     * Same as textPadding, but for the second line, whether it is straight or on the arc.
     */
    private int sencondTextPadding = 2;
    /** 0 直线，1 下弧 */
    private int secondTextAlign = 0;
    private boolean showSecondBold = false;
    private boolean showSecondUnderline = false;
    private boolean showSecondDeleteline = false;
    private float secondTextMarginMultiple = 1.5f;
    private Typeface secondTypeface = Typeface.DEFAULT;

    /**
     * One Paint for every part. Each step sets style, stroke width and text options before it
     * draws, so the order of those calls in onDraw matters.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, applied to every int setting when drawing.
     */
    private float density;

    public SealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Centre and radius follow the current size, so a view that is not square draws its seal
        // fitted to the shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.parseColor("#E60012"));

        // 外圈
        float outWidth = bigOvalWidth * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outWidth);
        // A stroke straddles its circle, so the circle is drawn half a stroke inside the edge to
        // keep the whole ring within the view.
        canvas.drawCircle(cx, cy, radius - outWidth / 2, paint);

        // 内圈
        float inWidth = smallOvalWidth * density;
        // Example at density 2 on a 500 px view: outer stroke 12 px, margin 20 px and inner stroke
        // 4 px put the inner ring's centre line at 250 - 12 - 20 - 2 = 216 px.
        float inRadius = radius - outWidth - bigSmallMargin * density - inWidth / 2;
        paint.setStrokeWidth(inWidth);
        canvas.drawCircle(cx, cy, inRadius, paint);
        // From here inRadius is the inner ring's inner edge (214 px in that example), and all text
        // is placed relative to it.
        inRadius -= inWidth / 2;

        // 五角星
        float starRadius = radius * starWidthMultiple / 5;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(starPath(cx, cy, starRadius), paint);

        // 第一行文字：上弧，自左向右
        setTextPaint(firstTextSize, firstTypeface, showFirstBold);
        // Example: 30 dp at density 2 is 60 px; times 1.2 that is 72 px. With inRadius 214, the
        // first line's baseline circle has radius 142 px.
        float firstBaseline = inRadius - firstTextSize * density * firstTextMarginMultiple;
        // If large sizes or margins push the baseline radius to zero or below, drawArcText draws
        // nothing.
        drawArcText(canvas, textFirst, cx, cy, firstBaseline, textPadding * density, true);

        // 第二行文字
        setTextPaint(secondTextSize, secondTypeface, showSecondBold);
        float size = secondTextSize * density;
        float gap = sencondTextPadding * density;
        if (secondTextAlign == 1) {
            // On the lower arc the baseline sits size x (multiple - 1) inside the inner edge. With
            // 48 px text and 1.5, that is 214 - 24 = 190 px from the centre.
            float baseline = inRadius - size * (secondTextMarginMultiple - 1);
            // The returned sweep lets the under and strike arcs cover exactly the angle the text
            // takes.
            float sweep = drawArcText(canvas, textSecond, cx, cy, baseline, gap, false);
            paint.setStyle(Paint.Style.STROKE);
            // Line thickness is one fifteenth of the text size, but never under 1 px; 48 px text
            // gives 3.2 px.
            paint.setStrokeWidth(Math.max(1, size / 15));
            if (showSecondUnderline) {
                float r = baseline + size * 0.12f;
                // Angles run clockwise from the positive x axis, so 90 degrees points straight
                // down. Starting at 90 - sweep / 2 centres the arc under the text, at a larger
                // radius than the baseline.
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 90 - sweep / 2, sweep, false, paint);
            }
            if (showSecondDeleteline) {
                // The strike arc lies 0.3 of the text size toward the centre, which is where the
                // glyph bodies stand on the lower arc.
                float r = baseline - size * 0.3f;
                canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 90 - sweep / 2, sweep, false, paint);
            }
        } else {
            // With the example numbers, the straight line's baseline is 75 + 48 x 1.5 = 147 px
            // below the centre.
            float baseline = cy + starRadius + size * secondTextMarginMultiple;
            // The total counts every glyph plus one gap between each pair, so n characters add n -
            // 1 gaps.
            float total = 0;
            for (int i = 0; i < textSecond.length(); i++) {
                total += paint.measureText(textSecond.substring(i, i + 1)) + (i > 0 ? gap : 0);
            }
            float x = cx - total / 2;
            for (int i = 0; i < textSecond.length(); i++) {
                String ch = textSecond.substring(i, i + 1);
                float w = paint.measureText(ch);
                // The paint is centre-aligned, so each glyph is drawn at the middle of its own
                // slot.
                canvas.drawText(ch, x + w / 2, baseline, paint);
                x += w + gap;
            }
            // drawLine strokes with this width whatever the style, so the FILL style left by
            // setTextPaint does not matter here.
            paint.setStrokeWidth(Math.max(1, size / 15));
            if (showSecondUnderline) {
                float y = baseline + size * 0.12f;
                // Both lines span exactly the measured total width, centred on cx.
                canvas.drawLine(cx - total / 2, y, cx + total / 2, y, paint);
            }
            if (showSecondDeleteline) {
                float y = baseline - size * 0.3f;
                canvas.drawLine(cx - total / 2, y, cx + total / 2, y, paint);
            }
        }
    }

    /**
     * Sets every text option on the shared paint each time, so the second line never inherits the
     * first line's size, font or bold.
     */
    private void setTextPaint(int textSize, Typeface typeface, boolean bold) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize * density);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(bold);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Lays the text along a circle of the given baseline radius, centred at the top (glyphs stand
     * outward) or at the bottom (glyphs stand toward the centre), left to right. Returns the sweep
     * in degrees.
     */
    private float drawArcText(Canvas canvas, String text, float cx, float cy, float baseline, float gap, boolean top) {
        // Empty text, or a baseline circle with no positive radius, draws nothing and gives the
        // caller a zero sweep.
        if (text.length() == 0 || baseline <= 0) {
            return 0;
        }
        float[] widths = new float[text.length()];
        float total = 0;
        for (int i = 0; i < text.length(); i++) {
            widths[i] = paint.measureText(text.substring(i, i + 1));
            total += widths[i] + (i > 0 ? gap : 0);
        }
        // Arc length divided by radius gives the angle in radians. For example, text 200 px wide
        // on a 142 px circle sweeps about 80.7 degrees.
        float sweep = (float) Math.toDegrees(total / baseline);
        // pos walks along the text from its left end, which starts half the total width before the
        // centre.
        float pos = -total / 2;
        for (int i = 0; i < text.length(); i++) {
            // Each glyph goes to the angle of its own centre. At the top a positive angle turns
            // clockwise, moving the glyph right. At the bottom the angle is negated so the text
            // still reads left to right.
            float angle = (float) Math.toDegrees((pos + widths[i] / 2) / baseline);
            // save and restore confine each rotation to one glyph, so the next glyph starts from
            // an unrotated canvas.
            canvas.save();
            if (top) {
                canvas.rotate(angle, cx, cy);
                canvas.drawText(text.substring(i, i + 1), cx, cy - baseline, paint);
            } else {
                canvas.rotate(-angle, cx, cy);
                canvas.drawText(text.substring(i, i + 1), cx, cy + baseline, paint);
            }
            canvas.restore();
            pos += widths[i] + gap;
        }
        return sweep;
    }

    /** 正五角星，尖朝上 */
    private Path starPath(float cx, float cy, float outer) {
        // 0.382 of the outer radius is close to the ratio that puts the inner corners on the lines
        // joining the points, which gives a regular star.
        float inner = outer * 0.382f;
        Path path = new Path();
        // Ten corners alternate between outer and inner radius, 36 degrees apart, starting at -90
        // degrees. Because y grows downward, that start is straight up.
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? outer : inner;
            double a = Math.toRadians(-90 + i * 36);
            float x = cx + (float) (r * Math.cos(a));
            float y = cy + (float) (r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private Typeface loadTypeface(String path) {
        try {
            // A missing or unreadable font file is logged, and the default typeface is used in its
            // place.
            return Typeface.createFromFile(path);
        } catch (Exception e) {
            LogUtils.e("font:" + e.getMessage());
            return Typeface.DEFAULT;
        }
    }

    /**
     * 当前绘制内容转成图片（需已完成布局）
     */
    public Bitmap createViewBitmap() {
        // A zero width or height makes createBitmap throw IllegalArgumentException, which is why
        // the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw() runs the background and onDraw into this canvas, so the image matches the screen
        // at the view's pixel size.
        draw(canvas);
        return bitmap;
    }

    public void setBigOvalWidth(int bigOvalWidth) {
        this.bigOvalWidth = bigOvalWidth;
    }

    public void setSmallOvalWidth(int smallOvalWidth) {
        this.smallOvalWidth = smallOvalWidth;
    }

    public void setBigSmallMargin(int bigSmallMargin) {
        this.bigSmallMargin = bigSmallMargin;
    }

    public void setStarWidthMultiple(float starWidthMultiple) {
        this.starWidthMultiple = starWidthMultiple;
    }

    public void setTextFirst(String textFirst) {
        this.textFirst = textFirst;
    }

    public void setTextSecond(String textSecond) {
        this.textSecond = textSecond;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    public void setSencondTextPadding(int sencondTextPadding) {
        this.sencondTextPadding = sencondTextPadding;
    }

    public void setFirstTextSize(int firstTextSize) {
        this.firstTextSize = firstTextSize;
    }

    public void setShowFirstBold(boolean showFirstBold) {
        this.showFirstBold = showFirstBold;
    }

    public void setFirstTextMarginMultiple(float firstTextMarginMultiple) {
        this.firstTextMarginMultiple = firstTextMarginMultiple;
    }

    public void setFirstTextPath(String firstTextPath) {
        // The file is loaded right away; only the resulting Typeface is kept, not the path.
        this.firstTypeface = loadTypeface(firstTextPath);
    }

    public void setSecondTextPath(String secondTextPath) {
        this.secondTypeface = loadTypeface(secondTextPath);
    }

    public void setSecondTextSize(int secondTextSize) {
        this.secondTextSize = secondTextSize;
    }

    public void setSecondTextAlign(int secondTextAlign) {
        // Only 1 selects the lower arc; any other value draws the straight line.
        this.secondTextAlign = secondTextAlign;
    }

    public void setShowSecondBold(boolean showSecondBold) {
        this.showSecondBold = showSecondBold;
    }

    public void setShowSecondUnderline(boolean showSecondUnderline) {
        this.showSecondUnderline = showSecondUnderline;
    }

    public void setShowSecondDeleteline(boolean showSecondDeleteline) {
        this.showSecondDeleteline = showSecondDeleteline;
    }

    public void setSecondTextMarginMultiple(float secondTextMarginMultiple) {
        this.secondTextMarginMultiple = secondTextMarginMultiple;
    }
}
