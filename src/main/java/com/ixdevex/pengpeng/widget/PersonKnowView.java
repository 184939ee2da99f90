/*
 * Draws a closed polygon chart for up to two rate models, a friend's and the user's, around a
 * center point supplied by PersonKnowConfig. Each onDraw rebuilds all geometry: init asks the
 * config for label anchors, radius and center for the current MODE and view size, then turns each
 * category rate into a vertex. Category labels are drawn first, then the friend's filled polygon,
 * outline and vertex icons, then the user's on top. The setters only swap models or mode and
 * invalidate, so the next draw recomputes everything.
 */
package com.ixdevex.pengpeng.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.pengpeng.personalcustom.PersonKnowConfig;
import com.ixdevex.pengpeng.personalcustom.rashanswer.PkViewRateModel;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PersonKnowView extends View {

    private PkViewRateModel frimModel;
    private PkViewRateModel mineModel;
    /**
     * Built during field initialization, before the view is laid out; computerCenterPoint
     * overwrites x and y on every draw.
     */
    Point centerPoint = new Point(getWidth() / 2, getHeight() / 2);
    /**
     * Radius in pixels that a rate of 100 reaches; replaced by config.markerWidth in initMargins.
     */
    int rec = 195;
    float txtSize = 30;
    int size = 10;
    /**
     * Degrees between neighbouring categories: 360 / 10 = 36, so category i sits at startAn + 36 *
     * i.
     */
    int smallDu = 360 / size;
    int startAn = 0;
    private int MODE = 1;
    /**
     * Per-category label anchors as {x, y}; replaced by config.points, and drawTxtS skips
     * categories beyond its length.
     */
    float[][] margins = new float[10][2];
    float nameRateHeight = 30;
    private PersonKnowConfig config;

    public PersonKnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new PersonKnowConfig(context);
    }

    public PersonKnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config = new PersonKnowConfig(context);
    }

    public PersonKnowView(Context context) {
        super(context);
        config = new PersonKnowConfig(context);
    }

    /**
     * The fallback scales fixed proportions to the view: a 720 x 669 view gives a center of (365,
     * 337).
     */
    private void computerCenterPoint() {
        if(config != null) {
            centerPoint.x = config.getFaceX();
            centerPoint.y = config.getFaceY();
        } else {
            centerPoint.x = (365 * getWidth()) / 720;
            centerPoint.y = (337 * getHeight()) / 669;
        }
    }

    // 计算自己和朋友的点
    private void computerProPoints() {
        computureModelPro(frimModel);
        computureModelPro(mineModel);
    }

    private void computerTheOtherPoints() {
    }

    /**
     * Radius is 25% of rec plus 0.75 times the rate, truncated to int: with rec 195, rate 0 gives
     * 48 px, rate 40 gives 55 * 195 / 100 = 107 px, rate 100 gives 195 px. Points are cleared and
     * rebuilt only when categories is non-empty; an empty list keeps the previous points.
     */
    private void computureModelPro(PkViewRateModel modle) {
        if (modle != null) {
            if (modle.points == null) {
                modle.points = new ArrayList<Point>();
            }
            if (modle.categories != null) {
                int len = modle.categories.size();
                if (len > 0) {
                    modle.points.clear();
                    for (int i = 0; i < len; i++) {
                        // a rate maps to 25%..100% of the radius
                        Point p = getPoint(startAn + smallDu * i, (25 + (int) ((modle.categories.get(i).getMyRate()) * 0.75)) * rec
                                / 100);
                        modle.points.add(p);
                    }
                }
            }
        }
    }

    /**
     * Fill, then outline, then icons, so the icons sit above the polygon edges.
     */
    private void drawFriDatas(Canvas canvas) {
        if (frimModel != null) {
            Path path = getAPath(frimModel.points);
            if (path != null) {
                canvas.drawPath(path, frimModel.fillPaint);
            }
        }
        if (frimModel != null) {
            drawLines(canvas, frimModel);
            drawPoints(canvas, frimModel, false);
        }
    }

    private void drawLine(Canvas canvas, Point first, Point last, Paint paint) {
        if ((first == null | last == null) ? true : false) {
            return;
        }
        canvas.drawLine(first.x, first.y, last.x, last.y, paint);
    }

    /**
     * Draws the closing edge from the last point back to the first, then each consecutive pair;
     * with one point this is a zero-length line.
     */
    private void drawLines(Canvas canvas, PkViewRateModel modle) {
        if (modle == null || modle.points == null) {
            return;
        }
        int len = modle.points.size();
        if (len == 0) {
            return;
        }
        drawLine(canvas, modle.points.get(0), modle.points.get(len - 1), modle.strokePaint);
        for (int i = 0; i < len; i++) {
            if (i < len - 1) {
                drawLine(canvas, modle.points.get(i), modle.points.get(i + 1), modle.strokePaint);
            }
        }
    }

    private void drawMineDatas(Canvas canvas) {
        if (mineModel != null) {
            Path path = getAPath(mineModel.points);
            if (path != null) {
                canvas.drawPath(path, mineModel.fillPaint);
            }
        }
        if (mineModel != null) {
            drawLines(canvas, mineModel);
            drawPoints(canvas, mineModel, true);
        }
    }

    /**
     * Each icon is scaled into a square centered on its vertex, half the offset on each side in
     * integer pixels (offset 25 gives a 24 px square). For the friend model, a vertex that lands
     * exactly on the user's vertex at the same index uses rightIcon and rightIconOffset instead;
     * the user's icons are drawn afterwards and cover the friend's.
     */
    private void drawPoints(Canvas canvas, PkViewRateModel model, boolean mine) {
        if (model != null) {
            int len = model.points.size();
            if (mine) {
                for (int i = 0; i < len; i++) {
                    Point p = model.points.get(i);
                    Rect rec = new Rect(p.x - model.leftIconOffset / 2, p.y - model.leftIconOffset / 2, p.x + model.leftIconOffset / 2,
                            p.y + model.leftIconOffset / 2);
                    canvas.drawBitmap(model.leftIcon, null, rec, null);
                }
            } else {
                for (int i = 0; i < len; i++) {
                    Bitmap icon = model.leftIcon;
                    Point p = model.points.get(i);
                    Rect rec = new Rect(p.x - model.leftIconOffset / 2, p.y - model.leftIconOffset / 2, p.x + model.leftIconOffset / 2,
                            p.y + model.leftIconOffset / 2);
                    if (mineModel != null && i < mineModel.points.size()) {
                        if (p.x == mineModel.points.get(i).x && p.y == mineModel.points.get(i).y) {
                            icon = model.rightIcon;
                            rec = new Rect(p.x - model.rightIconOffset / 2, p.y - model.rightIconOffset / 2, p.x + model.rightIconOffset / 2,
                                    p.y + model.rightIconOffset / 2);
                        }
                    }
                    canvas.drawBitmap(icon, null, rec, null);
                }
            }
        }
    }

    /**
     * When style is 100, the rate text goes nameRateHeight pixels above the category name.
     */
    private void drawTxtS(Canvas canvas, PkViewRateModel modle) {
        if (modle == null || modle.categories == null) {
            return;
        }
        int len = modle.categories.size();
        for (int i = 0; i < len; i++) {
            if (i < margins.length) {
                canvas.drawText(modle.categories.get(i).categoryName, margins[i][0], margins[i][1], modle.textPaint);
                if(modle.style == 100) {
                    canvas.drawText(String.valueOf(modle.categories.get(i).myRate) + "%", margins[i][0], margins[i][1] - nameRateHeight, modle.shadowPaint);
                }
            }
        }
    }

    /**
     * Only one set of labels is drawn: the friend model's when set, otherwise the user's.
     */
    private void drawTxts(Canvas canvas) {
        PkViewRateModel modle;
        if (frimModel == null) {
            modle = mineModel;
        } else {
            modle = frimModel;
        }
        if (modle != null) {
            drawTxtS(canvas, modle);
        }
    }

    /**
     * Returns null for a missing or empty list, so callers skip the fill.
     */
    private Path getAPath(List<Point> points) {
        if (points == null) {
            return null;
        }
        int len = points.size();
        if (len == 0) {
            return null;
        }
        Path path = new Path();
        int i = 0;
        path.moveTo(points.get(0).x, points.get(0).y);
        while (++i < len) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        return path;
    }

    /**
     * Angle 0 points right of center; since screen y grows downward, angles run clockwise: angle
     * 90 with radius 100 lands 100 px below the center.
     */
    private Point getPoint(int angle, int radus) {
        Point p = new Point((int) (radus * Math.cos(angle * Math.PI / 180)),
                (int) (radus * Math.sin(angle * Math.PI / 180)));
        p.x += centerPoint.x;
        p.y += centerPoint.y;
        return p;
    }

    /**
     * Order matters: initMargins sets rec from the config and computerCenterPoint sets the center
     * before the vertex pass uses both.
     */
    private void init() {
        smallDu = 360 / size;
        initMargins();
        computerCenterPoint();
        computerTheOtherPoints();
        computerProPoints();
    }

    private void initMargins() {
        // The config is recomputed for the current mode and size; its points, yOffset, markerWidth
        // and strokeWidth are read right after.
        config.configure(MODE, this.getWidth(), this.getHeight());

        LogInfo.log("personalhaoshi", "density : " + this.getResources().getDisplayMetrics().density);

        margins = config.points;
        nameRateHeight = config.yOffset;
        rec = config.markerWidth;
        txtSize = config.strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is rebuilt on every draw, so size or mode changes show up without extra calls.
        init();
        setBackgroundColor(Color.TRANSPARENT);
        drawTxts(canvas);
        drawFriDatas(canvas);
        drawMineDatas(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    /**
     * Replacing a model redraws it; its points list is filled in on the next draw.
     */
    public void setFrimModel(PkViewRateModel frimModel) {
        this.frimModel = frimModel;
        this.invalidate();
    }

    public void setMODE(int MODE) {
        this.MODE = MODE;
        this.invalidate();
    }

    public void setMineModel(PkViewRateModel mineModel) {
        this.mineModel = mineModel;
        this.invalidate();
    }

}
