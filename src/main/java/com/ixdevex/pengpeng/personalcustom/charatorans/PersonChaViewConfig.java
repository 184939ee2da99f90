/*
 * Computes the geometry, paints and background bitmaps that a character chart view draws with. The
 * constructor stores its inputs, chooses bitmaps and a background paint by stage, then scales a
 * fixed design-space grid to the real view size by variant and derives one rate point per rate.
 * The grid has two columns of five rows, plus matching edge points at the left and right. Each
 * rate point takes the y of its row's left-column grid point and an x offset from the view centre
 * in proportion to the rate. Setting a new width or height re-runs the variant step, so the grid,
 * text paint and rate points are rebuilt together.
 */
package com.ixdevex.pengpeng.personalcustom.charatorans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PersonChaViewConfig {
    /**
     * Percentages, one per grid row; 50 maps to the horizontal centre.
     */
    private List<Integer> rates;
    private List<Point> ratePoints = new ArrayList<>();
    private List<Point> topPoints = new ArrayList<>();
    private List<Point> sidePoints = new ArrayList<>();
    private Paint textPaint;
    private Paint backgroundPaint;
    private int viewWidth;
    private int stage;
    private int variant;
    private int viewHeight;
    Bitmap bitmap;
    private Bitmap secondBitmap;
    /**
     * Defaults apply only until a known variant overwrites them with values scaled from the view
     * size.
     */
    private int startX = 45;
    private int startY = 125;
    private int rowSpacing = 90;
    private int columnSpacing = 500;
    private int itemWidth = 464;
    private int textOffset = -20;
    private float textSize = 24;
    private int leftX;
    private int rightX;
    private int designWidth;
    private int designHeight;
    Context context;
    private String userId;
    int extraX = 0;
    int extraY = 0;

    /**
     * Builds the text paint from the current textSize, so it must run after textSize is set for
     * the layout.
     */
    private void initTextPaint(int i) {
        Paint paint = new Paint();
        paint.setColor(i);
        textPaint = new Paint(paint);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(textSize);
    }

    /**
     * Maps each rate to a point. The x is the view centre plus (rate - 50) percent of itemWidth,
     * using integer division that truncates toward zero. For example, with viewWidth 720 and
     * itemWidth 464, a rate of 75 gives 360 + 25*464/100 = 476, and a rate of 0 gives 360 - 232 =
     * 128. The list is left untouched when rates is null.
     */
    private void buildRatePoints() {
        if (rates != null) {
            int listSize = rates.size();
            // Cleared so that a rebuild after a size change replaces the points instead of
            // appending to them.
            ratePoints.clear();
            for (int start = 0; start < listSize; ++start) {
                // Index start*2 is the left-column point of row start, so rates may hold at most
                // as many entries as the grid has rows.
                Point point = new Point(viewWidth/2 + (rates.get(start) - 50) * itemWidth / 100, topPoints.get(start * 2).y);
                ratePoints.add(point);
            }
        }
    }

    /**
     * Stage 0 and stage 1 are handled; any other stage keeps the constructor's bitmap and leaves
     * backgroundPaint null.
     */
    private void initByStage() {
        switch (stage) {
            case 0:
                initPlainStage();
                break;
            case 1:
                initDecoratedStage();
                break;
        }
    }

    /**
     * Only variants 3 and 2 scale the grid; for any other variant, topPoints stays as it was when
     * rate points are rebuilt.
     */
    private void initByVariant() {
        switch (variant) {
            case 3:
                applySmallLayout();
                break;
            case 2:
                applyLargeLayout();
                break;
        }
        buildRatePoints();
    }

    /**
     * Scales from a 674x432 design. For example, with viewWidth 337, startX = 337*113/674 = 56
     * after truncation.
     */
    private void applySmallLayout() {
        designWidth = 674;
        designHeight = 432;
        startX = viewWidth * 113 / designWidth;
        startY = viewHeight * 33 / designHeight;
        leftX = viewWidth * 5 / designWidth;
        rightX = viewWidth * 564 / designWidth;
        rowSpacing = viewHeight * 90 / designHeight;
        columnSpacing = viewWidth * 450 / designWidth;
        itemWidth = viewWidth * 464 / designWidth;
        // Text size is given in dp and converted to pixels through the display density.
        textSize = 13 * context.getResources().getDisplayMetrics().density;
        textOffset = (int) (-13 * context.getResources().getDisplayMetrics().density);
        // -1 is opaque white as an ARGB int.
        initTextPaint(-1);
        buildGridPoints();
    }

    /**
     * Scales from a 720x560 design. When the view is exactly 720 wide, itemWidth stays 464.
     */
    private void applyLargeLayout() {
        designWidth = 720;
        designHeight = 560;
        startX = viewWidth * 136 / designWidth;
        startY = viewHeight * 125 / designHeight;
        leftX = viewWidth * 9 / designWidth;
        rightX = viewWidth * 590 / designWidth;
        rowSpacing = viewHeight * 90 / designHeight;
        columnSpacing = viewWidth * 450 / designWidth;
        itemWidth = viewWidth * 464 / designWidth;
        textSize = 14 * context.getResources().getDisplayMetrics().density;
        textOffset = (int) (-5 * context.getResources().getDisplayMetrics().density);
        initTextPaint(-1);
        buildGridPoints();
    }

    /**
     * Fills both lists row by row. Even indices are the left column and odd indices the right
     * column, and row r sits at startY + rowSpacing*r. sidePoints mirrors the rows at leftX and
     * rightX.
     */
    private void buildGridPoints() {
        topPoints.clear();
        sidePoints.clear();
        Point point1 = new Point(startX, startY);
        Point point2 = new Point(startX + columnSpacing, startY);
        topPoints.add(point1);
        topPoints.add(point2);
        sidePoints.add(new Point(leftX, startY));
        sidePoints.add(new Point(rightX, startY));
        for (int start = 1; start < 5; ++start) {
            Point point3 = new Point(point1.x, point1.y + rowSpacing * start);
            Point point4 = new Point(point2.x, point2.y + rowSpacing * start);
            topPoints.add(point3);
            topPoints.add(point4);
            Point point5 = new Point(leftX, point1.y + rowSpacing * start);
            Point point6 = new Point(rightX, point2.y + rowSpacing * start);
            sidePoints.add(point5);
            sidePoints.add(point6);
        }
    }

    /**
     * For variant 2, the bitmap depends on the profile's gender and is replaced only when a
     * non-null response arrives. Until then the constructor's bitmap stays. A gender of "M" picks
     * one image, and any other value picks the other.
     */
    private void initPlainStage() {
        if (variant == 2){
            ProfileDao profileDao = new ProfileDao(context);
            profileDao.loadProfile(userId, UserConfigs.getUserId(), 1, true, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel data) {
                    if (data != null){
                        if (data.getGender().equals("M")){
                            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), 2130838359);
                        }else {
                            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), 2130838358);
                        }
                    }
                }
            });
        }else {
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), 2130838360);
        }
        // The background paint is created right away, whether or not a profile load is still
        // pending.
        Paint paint = new Paint();
        paint.setColor(-1);
        backgroundPaint = new Paint(paint);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(2);
    }

    /**
     * The decorated stage uses two bitmaps and a background colour taken from a colour resource.
     */
    private void initDecoratedStage() {
        bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), 2130838350);
        secondBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), 2130838351);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(2131296349));
        backgroundPaint = new Paint(paint);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(2);
    }

    /**
     * Leaves all paints and bitmaps null and the point lists empty.
     */
    public PersonChaViewConfig() {

    }

    /**
     * Order matters. The context and view size are needed by the variant step, and the stage step
     * runs first. A width or height of 0 makes every scaled value 0.
     */
    public PersonChaViewConfig(Context context, List<Integer> list, String userId, int width, int height, int stage, int variant) {
        this.rates = list;
        this.context = context;
        this.variant = variant;
        this.stage = stage;
        this.userId = userId;
        // Default bitmap, overwritten by each stage except when stage 0 waits on the asynchronous
        // profile load.
        this.bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), 2130838359);
        this.viewWidth = width;
        this.viewHeight = height;
        initByStage();
        initByVariant();
    }

    /**
     * Returns the internal list itself. Because rebuilds clear and refill it in place, holders see
     * the new points.
     */
    public List<Point> getRatePoints() {
        return ratePoints;
    }

    /**
     * Recomputes the grid, text paint and rate points for the new width.
     */
    public void setViewWidth(int width) {
        this.viewWidth = width;
        initByVariant();
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * Recomputes the grid, text paint and rate points for the new height.
     */
    public void setViewHeight(int height) {
        this.viewHeight = height;
        initByVariant();
    }

    public int getStage() {
        return stage;
    }

    public int getVariant() {
        return variant;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getTextOffset() {
        return textOffset;
    }

    public float getTextSize() {
        return textSize;
    }

    public List<Point> getTopPoints() {
        return topPoints;
    }

    public List<Point> getSidePoints() {
        return sidePoints;
    }

    public List<Integer> getRates() {
        return rates;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }
}
