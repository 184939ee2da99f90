/*
 * Draws a comparison chart of a friend's and the user's per-dimension rates, where each rate is
 * centred on 50. Each PersonChaViewConfig supplies the rates, point lists, bitmap, paints and item
 * width. onDraw first pushes the view size into both configs and sizes the marker, then writes the
 * dimension names at the side points. It then draws the friend's connecting lines and markers
 * before the user's, so the user's appear on top. When a friend config is set, it takes precedence
 * for marker size and side text; either config may be absent, but the setters need a non-null
 * config.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.List;

/**
 * 绘制用户与朋友的rate对比
 * -- rate是一个以50为基准的值
 */
public class PerCharaView extends View {

    /**
     * 朋友的rate数据值 用于显示bitmap的值
     */
    private List<Integer> rateFris;
    /**
     * 用户最新的rate数据值 用于显示bitmap的值
     */
    private List<Integer> rateMines;

    /**
     * Marker size in pixels, recomputed in initDatas and again per config in drawOneUserDogs, so
     * its value depends on which config sized it last.
     */
    int dogWidht = 0;
    int dogHeight = 0;


    private com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig configFri;
    private com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig configMine;

    public PerCharaView(Context context) {
        super(context);
        initNessDatas();
    }

    public PerCharaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNessDatas();
    }

    public PerCharaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNessDatas();
    }

    /**
     * Clamps point.x in place into the item span, shrunk by half the raw bitmap width on each
     * side: for a 400px view, item width 300 and a 40px bitmap, x is kept within 70..330. The
     * Point comes from the config's list, so the clamped value persists there.
     */
    private void checkPoint(Point point,com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig config) {
        if (point != null) {
            if (point.x < (getWidth() / 2 - config.getItemWidth() / 2 + config.getBitmap().getWidth() / 2)) {
                point.x = getWidth() / 2 - config.getItemWidth() / 2 + config.getBitmap().getWidth() / 2;
            } else if (point.x > getWidth() / 2 + config.getItemWidth() / 2 - config.getBitmap().getWidth() / 2) {
                point.x = getWidth() / 2 + config.getItemWidth() / 2 - config.getBitmap().getWidth() / 2;
            }
        }
    }

    /**
     * 绘制朋友数据， 包括连线和狗狗
     *
     * @param canvas
     */
    private void drawFriDatas(Canvas canvas) {
        //画线 根据rate画线
        if (configFri != null) {
            drawOneUserLine(canvas, configFri);
        }
        if (configFri != null) {
            drawOneUserDogs(canvas, configFri);
        }


    }


    /**
     * 画人物连线 由于有坐标合法化 而且结构类似 所以抽取出来
     * <p/>
     *
     * @param canvas 画布
     * @param p      点坐标1
     * @param mip    点坐标2
     * @param config PersonChaViewConfig 对象
     */
    private void drawLine(com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig config, Canvas canvas, Point p, Point mip) {
        // Pairs with a missing end are skipped.
        if (p != null && mip != null) {
            canvas.drawLine(p.x, p.y, mip.x, mip.y, config.getBackgroundPaint());
        }
    }


    /**
     * 绘制用户数据， 包括连线和狗狗
     *
     * @param canvas
     */
    private void drawMineDatas(Canvas canvas) {
        //画线 根据rate画线
        if (configMine != null) {
            drawOneUserLine(canvas, configMine);
        }

        if (configMine != null) {
            drawOneUserDogs(canvas, configMine);
        }

    }



    /**
     * 画单个用户的狗狗
     *
     * @param canvas
     * @param config
     */
    private void drawOneUserDogs(Canvas canvas, com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig config) {
        List<Integer> rates = config.getRates();
        //画点 画小狗
        if (rates != null) {
            Bitmap drawBitmap = config.getBitmap();
            // Marker size is half the bitmap's pixel size times the display density, with the
            // halving done in integer math: a 41px tall bitmap at density 2 gives 20*2 = 40.
            dogHeight = (int) (drawBitmap.getHeight() / 2 * getResources().getDisplayMetrics().density);
            dogWidht = (int) (drawBitmap.getWidth() / 2 * getResources().getDisplayMetrics().density);
            final int size = rates.size();
            for (int i = 0; i < size; i++) {

                // Maps a rate onto the item span centred in the view. With width 400 and item
                // width 300, rate 80 gives 290, rate 50 gives 200, and rate 0 gives 50, the left
                // edge of the span.
                int rateX = getWidth() / 2 + (rates.get(i) - 50) * config.getItemWidth() / 100;
                int left = rateX - dogWidht / 2;
                int right = rateX + dogWidht / 2;
                //进行坐标合法性校验
                if (left < (getWidth() / 2 - config.getItemWidth() / 2)) {
                    left = getWidth() / 2 - config.getItemWidth() / 2;
                    right = getWidth() / 2 - config.getItemWidth() / 2 + dogWidht;
                } else if (right > (getWidth() / 2 + config.getItemWidth() / 2)) {
                    left = getWidth() / 2 + config.getItemWidth() / 2 - dogWidht;
                    right = getWidth() / 2 + config.getItemWidth() / 2;
                }
                LogInfo.a("personalhaoshi", "Personal CharaView left " + left + " right " + right);
                // Each rate takes the y of every other top point (index 0, 2, 4 and so on), so the
                // top point list needs at least 2*size-1 entries.
                Point point = new Point(rateX, config.getTopPoints().get(i * 2).y);
                // Variant 3 centres the marker vertically on the point and, in stage 1, may swap
                // bitmaps. Other variants draw config.getBitmap() with four fifths of its height
                // above the point.
                if (config.getVariant() == 3) {
                    // This applies only when the user's rate list reaches index i; whichever
                    // bitmap is chosen, its size and the horizontal clamping are recomputed for
                    // it.
                    if (config.getStage() == 1 && rateMines != null && i < rateMines.size()) {//有对比值rateMines时 按是否相同选择bitmap
                        if (rates.get(i) == rateMines.get(i)) {
                            //使用新的bitmap
                            drawBitmap = config.getSecondBitmap();
                            dogHeight = (int) (drawBitmap.getHeight() / 2 * getResources().getDisplayMetrics().density);
                            dogWidht = (int) (drawBitmap.getWidth() / 2 * getResources().getDisplayMetrics().density);
                            left = rateX - dogWidht / 2;
                            right = rateX + dogWidht / 2;
                            //进行坐标合法性校验
                            if (left < (getWidth() / 2 - config.getItemWidth() / 2)) {
                                left = getWidth() / 2 - config.getItemWidth() / 2;
                                right = getWidth() / 2 - config.getItemWidth() / 2 + dogWidht;
                            } else if (right > (getWidth() / 2 + config.getItemWidth() / 2)) {
                                left = getWidth() / 2 + config.getItemWidth() / 2 - dogWidht;
                                right = getWidth() / 2 + config.getItemWidth() / 2;
                            }
                        } else {
                            //使用原来的bitmap
                            drawBitmap = config.getBitmap();
                            dogHeight = (int) (drawBitmap.getHeight() / 2 * getResources().getDisplayMetrics().density);
                            dogWidht = (int) (drawBitmap.getWidth() / 2 * getResources().getDisplayMetrics().density);
                            left = rateX - dogWidht / 2;
                            right = rateX + dogWidht / 2;
                            //进行坐标合法性校验
                            if (left < (getWidth() / 2 - config.getItemWidth() / 2)) {
                                left = getWidth() / 2 - config.getItemWidth() / 2;
                                right = getWidth() / 2 - config.getItemWidth() / 2 + dogWidht;
                            } else if (right > (getWidth() / 2 + config.getItemWidth() / 2)) {
                                left = getWidth() / 2 + config.getItemWidth() / 2 - dogWidht;
                                right = getWidth() / 2 + config.getItemWidth() / 2;
                            }
                        }

                    }
                    Rect rect = new Rect(left, point.y - dogHeight / 2, right, point.y + dogHeight / 2);
                    canvas.drawBitmap(drawBitmap, null, rect, null);
                } else {
                    // Example: a 40px tall marker at y 100 spans 68 to 108.
                    Rect rect = new Rect(left, point.y - dogHeight * 4 / 5, right, point.y + dogHeight / 5);
                    canvas.drawBitmap(config.getBitmap(), null, rect, null);
                }


            }
        }

    }

    /**
     * 画单人连线
     *
     * @param canvas 画布
     * @param user   单人配置文件
     */
    private void drawOneUserLine(Canvas canvas, com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig user) {
        // Joins each rate point to the next, so n points give n-1 segments and a single point
        // draws nothing.
        if (user.getRatePoints() != null) {//进行点绘制
            List<Point> points = user.getRatePoints();
            int size = points.size();
            if (size != 0) {
                for (int j = 0; j < size; j++) {
                    if (j < size - 1) {
                        Point p = points.get(j);
                        Point mip = points.get(j + 1);
                        // Both ends are clamped in place before drawing, so the stored points
                        // change too.
                        checkPoint(p, user);//进行点合法性判断校验
                        checkPoint(mip, user);//进行点合法性判断校验
                        if (user.getVariant() == 3) {
                            drawLine(user, canvas, new Point(p.x, p.y), new Point(mip.x, mip.y));
                        } else {
                            // Outside variant 3 the line is raised by half the raw bitmap height
                            // plus the text offset; with a 40px bitmap and offset 10, a point at y
                            // 200 is drawn at 170.
                            drawLine(user, canvas, new Point(p.x, p.y - user.getBitmap().getHeight() / 2 - user.getTextOffset()), new Point(mip.x, mip.y - user.getBitmap().getHeight() / 2 - user.getTextOffset()));
                        }
                    }
                }
            }


        }
    }


    /**
     * 画左右两侧的描述文字
     *
     * @param canvas
     */
    private void drawSidePoints(Canvas canvas) {
        LogInfo.a("personalhaoshi", "draw side text s");
        // Uses the friend's config when present, otherwise the user's, for the side points and the
        // text paint.
        com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig drawConfig = null;
        if (configFri == null) {
            drawConfig = configMine;
        } else {
            drawConfig = configFri;
        }
        if (drawConfig != null) {
            List<Point> points = drawConfig.getSidePoints();
            if (points != null && points.size() != 0) {
                // Dimension names are required, and only as many names are drawn as both lists
                // cover, paired by index.
                if (dimensionModels != null && dimensionModels.size() != 0) {
                    final int si = points.size();
                    for (int i = 0; i < si; i++) {
                        int xx = points.get(i).x;
                        int yy = points.get(i).y;
                        if (dimensionModels != null && i < dimensionModels.size()) {
                            // The baseline is lowered by a quarter of the text size to roughly
                            // centre the text on the point: text size 24 at y 100 gives 106.
                            canvas.drawText(dimensionModels.get(i).getDimensionName(), xx, ((int) (drawConfig.getTextSize() / 4.0F) + yy), drawConfig.getTextPaint());
                        }
                    }
                    hasDrawTxt = true;
                }
            }
        }
    }


    private List<MPersDimession> dimensionModels;

    public void setDimensionModels(List<MPersDimession> dimensionModels) {
        // Names are paired with side points by index when drawn.
        this.dimensionModels = dimensionModels;
        invalidate();
    }

    boolean hasDrawTxt = false;


    /**
     * 进行数据初始化
     */
    private void initDatas() {
        // Runs on each draw, so the configs see the current view size.
        setWidthHeight();//设置宽度和高度
        com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig drawConfig = null;
        if (configFri == null) {
            drawConfig = configMine;
        } else {
            drawConfig = configFri;
        }
        if (drawConfig != null) {
            // Same sizing rule as drawOneUserDogs, taken from the friend's bitmap when a friend
            // config exists.
            dogWidht = (int) (drawConfig.getBitmap().getWidth() / 2 * getResources().getDisplayMetrics().density);
            dogHeight = (int) (drawConfig.getBitmap().getHeight() / 2 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * 初始化同步刷新的数据
     */
    private void initNessDatas() {
        // At construction both configs are still null, so this has no effect; the real setup
        // happens in onDraw.
        initDatas();
    }


    /**
     * 设置朋友的rate进行图形绘制
     *
     * @param rateFris 朋友的rate值
     */
    private void setRateFris(List<Integer> rateFris) {
        this.rateFris = rateFris;
    }

    /**
     * 设置当前用户的最新的rate进行绘制
     *
     * @param rateMines 当然用户的最新的rate值
     */
    private void setRateMines(List<Integer> rateMines) {
        this.rateMines = rateMines;

    }

    /**
     * 设置当前宽度和高度
     */
    private void setWidthHeight() {
        if (configFri != null) {
            configFri.setViewHeight(getHeight());
            configFri.setViewWidth(getWidth());
        }

        if (configMine != null) {
            configMine.setViewHeight(getHeight());
            configMine.setViewWidth(getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizing comes first, then side text, then the friend's data, then the user's; later
        // drawing covers earlier drawing.
        initDatas();
        drawSidePoints(canvas);
        drawFriDatas(canvas);
        drawMineDatas(canvas);
        super.onDraw(canvas);
    }

    public void setConfigFri(com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig configFri) {
        this.configFri = configFri;
        // A null config throws here, because getRates is called on it.
        setRateFris(this.configFri.getRates());
        invalidate();
    }

    public void setConfigMine(com.ixdevex.pengpeng.personalcustom.charatorans.PersonChaViewConfig configMine) {
        this.configMine = configMine;
        // The user's rates are kept as the comparison list that variant 3 in stage 1 uses to
        // choose the marker bitmap. It is read at draw time, so the order in which the two configs
        // are set does not matter.
        setRateMines(configMine.getRates());
        invalidate();
    }
}
