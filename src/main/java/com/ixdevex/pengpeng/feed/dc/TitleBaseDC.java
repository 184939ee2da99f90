/*
 * Base class for BaseDC screens with a PPTitle header. The constructor that takes resId inflates
 * that layout into view and then calls the subclass hook initView. The other methods are helpers.
 * They look up the title, the empty-state views and the action button lazily from view by fixed
 * ids, set list dividers, and read resources from manager.context. They also log statistics events
 * and send Messages obtained from manager. Most lookups read view, so it must be set before they
 * are called.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.xlistview.XListView;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

public abstract class TitleBaseDC extends BaseDC {

    /**
     * title and the empty-state fields below are filled lazily by the helpers when still null.
     */
    public PPTitle title;

    public TextView emptyText;
    public LinearLayout emptyLayout;

    public Button actionButton;

    public TitleBaseDC(BaseManager manager, LayoutInflater inflater, ViewGroup vg) {
        super(manager, inflater, vg);
    }

    public TitleBaseDC(BaseManager manager, LayoutInflater inflater, ViewGroup vg, int resId) {
        super(manager, inflater, vg);
        // Inflated with vg for layout params but not attached. initView runs inside this
        // constructor, before subclass field initializers have run, so it must not rely on them.
        view = LayoutInflater.from(manager.context).inflate(resId, vg, false);
        initView();
    }

    protected abstract void initView();

    public void setDefaultDivider(ListView listView) {
        if (listView != null) {
            listView.setDivider(new ColorDrawable(manager.context.getResources().getColor(R.color.bg_common_color_f5)));
            // Ten pixels, since setDividerHeight takes pixels.
            listView.setDividerHeight(10);
        }
    }

    public void setLvDividerGone(ListView listView) {
        if (listView != null) {
            // Fully transparent divider; the divider height is left as it was.
            listView.setDivider(new ColorDrawable(0x00000000));
        }
    }

    public void setLvNoHeaderFooter(XListView lv) {
        if (lv != null) {
            // Turns off both pull gestures and removes the header and footer views the XListView
            // holds for them.
            lv.setPullLoadEnable(false);
            lv.setPullRefreshEnable(false);
            lv.removeHeaderView(lv.getmHeaderView());
            lv.removeFooterView(lv.getmFooterView());
        }
    }

    /**
     * Does nothing for null or empty text or a missing view; a failure during lookup is printed,
     * not thrown.
     */
    public void setNoDatas(String textString) {
        try {
            if (!TextUtils.isEmpty(textString) && view != null) {
                if (emptyText == null) {
                    emptyText = (TextView) view.findViewById(R.id.empty_text);
                }
                if (emptyLayout == null) {
                    emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
                }

                if (emptyText != null) {
                    emptyText.setText(textString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View inflateView(int layoutResId) {
        // A null root means the returned view gets no layout params from a parent.
        return LayoutInflater.from(manager.context).inflate(layoutResId, null);
    }

    public float getDimensionValue(int dimenId) {
        return manager.context.getResources().getDimension(dimenId);
    }

    public int getColorValue(int colorId) {
        return manager.context.getResources().getColor(colorId);
    }

    public String getStringValue(int resId) {
        return manager.context.getString(resId);
    }

    /**
     * Sends a type event whose map holds one entry, k1.
     */
    public void statisticsEvent(String type, String k1) {
        Map<String, String> map = new HashMap<>();
        map.put("k1", k1);
        StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, type, map));
    }

    public void countEvent(String eventKey) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, eventKey));
    }

    public void setCenterTitleRes(int resId) {
        if (title == null) {
            title = (PPTitle) view.findViewById(R.id.pp_title);
        }
        // 0 is never a valid resource id, so a non-positive value leaves the title unchanged.
        if (resId > 0) {
            title.setCenterText(resId);
        }
    }

    public void showLeftBack() {
        findRefreshLayout(R.id.refresh_layout);
    }

    /**
     * Looks up only the views still null; their contents are not changed here.
     */
    public void initEmptyViews() {
        if (emptyText == null) {
            emptyText = (TextView) view.findViewById(R.id.empty_text);
        }
        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        }

        if (actionButton == null) {
            actionButton = (Button) view.findViewById(R.id.action_button);
        }
    }

    /**
     * Back hides the soft keyboard before finishing. An exception, for example from a layout
     * without pp_title, is printed and leaves the button unwired.
     */
    public void initLeftBack() {
        try {
            if (title == null) {
                title = (PPTitle) view.findViewById(R.id.pp_title);
            }
            title.setLeftText(R.string.common_show_like);
            title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    hideInput();
                    manager.context.finishAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like initLeftBack, but with caller-given text and without hiding the keyboard.
     */
    public void setPPTitleLeftBack(String backString) {
        try {
            if (title == null) {
                title = (PPTitle) view.findViewById(R.id.pp_title);
            }
            title.setLeftText(backString);
            title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    manager.context.finishAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCenterTitle(String centerTitle) {
        if (title == null) {
            title = (PPTitle) view.findViewById(R.id.pp_title);
        }

        // Null or empty text keeps the existing centre text.
        if (!TextUtils.isEmpty(centerTitle)) {
            title.setCenterText(centerTitle);
        }
    }


    /**
     * Each overload sets only the given fields on a Message from manager and sends it to that
     * Message's target; the other fields keep what obtainMessage gave.
     */
    public void sendMessage(int what, Object obj) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void sendMessage(int what, Object obj, int arg1) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void sendMessage(int what, int arg1) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.sendToTarget();
    }

    public void sendMessage(int what, int arg1, int arg2) {
        Message msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.sendToTarget();
    }

    /**
     * Adds nothing to BaseDC's handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
