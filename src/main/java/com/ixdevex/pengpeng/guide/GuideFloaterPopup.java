package com.ixdevex.pengpeng.guide;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.utils.ACache;

/**
 * A guide layer floated over a screen: shows the given guide layout full screen over the anchor;
 * a tap on it marks that guide as seen (cache key cacheKeyPrefix + layout id, value
 * "GuideFloater"), closes it and passes the tap on to the click listener.
 */
public class GuideFloaterPopup {

    /** Set by BaseDC before each show: key prefix + uid + "GuideFloater" */
    public static String cacheKeyPrefix = "";

    private final Activity activity;
    private final BaseDC dc;
    private PopupWindow popupWindow;
    private View.OnClickListener clickListener;

    public GuideFloaterPopup(Activity activity, BaseDC dc) {
        this.activity = activity;
        this.dc = dc;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show(View anchor, final int layout) {
        final String key = cacheKeyPrefix + layout;
        View content = LayoutInflater.from(activity).inflate(layout, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ACache.getInstance(activity).put(key, "GuideFloater");
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(dc);
                }
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
