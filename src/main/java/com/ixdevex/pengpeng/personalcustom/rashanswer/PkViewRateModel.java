/*
 * Holds one side of the rush-answer chart together with its drawing tools. The constructor picks
 * one colour from style and builds from it the fill, stroke and shadow paints and a round point
 * icon, while the text paint stays dark grey. All sizes are multiplied by the screen density so
 * they keep the same physical size on any display. The points list starts empty, and nothing in
 * this class fills it.
 */
package com.ixdevex.pengpeng.personalcustom.rashanswer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of the rush-answer chart that PersonKnowView draws: the categories with their rates,
 * the points computed from them, and the paints and point icons of that side. Style 101 is the
 * user's own side, 102 the friend's.
 */
public class PkViewRateModel {

    public String title;
    public int style;
    public List<PersonalCategoryModel> categories;
    public List<Point> points = new ArrayList<Point>();
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint textPaint;
    public Paint shadowPaint;
    public Bitmap leftIcon;
    public Bitmap rightIcon;
    public int leftIconOffset;
    public int rightIconOffset;

    public PkViewRateModel(Context context, String title, int style, List<PersonalCategoryModel> categories) {
        this.title = title;
        this.style = style;
        this.categories = categories;
        float density = context.getResources().getDisplayMetrics().density;
        // Only 102 selects blue; 101 and any other value fall through to pink.
        int color = style == 102 ? 0xFF4A90E2 : 0xFFFF6F8F;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        // Alpha 80 of 255 leaves the fill about a third opaque, so whatever lies under the shape
        // stays visible.
        fillPaint.setAlpha(80);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Widths and text sizes are given in dp times density: at density 2 the stroke is 4 px and
        // the text is 24 px.
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(0xFF333333);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setTextSize(12 * density);
        shadowPaint.setColor(color);

        // The cast truncates, so at density 1.5 the offsets come out as 15 and 21 px.
        leftIconOffset = (int) (10 * density);
        rightIconOffset = (int) (14 * density);
        // The dot's side equals the offset, so each offset is also the size in pixels of its icon.
        leftIcon = dot(leftIconOffset, color);
        // Drawn where both sides have the same point.
        rightIcon = dot(rightIconOffset, 0xFF7E57C2);
    }

    /**
     * Draws an anti-aliased filled circle of the given colour that fills a square bitmap of the
     * given side, on a transparent background.
     */
    private static Bitmap dot(int size, int color) {
        // Clamped to 1 because createBitmap throws for a zero or negative side, which a tiny
        // density could produce after truncation.
        int side = Math.max(size, 1);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Centre and radius are both half the side, so the circle touches all four edges of the
        // bitmap.
        new Canvas(bitmap).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return bitmap;
    }
}
