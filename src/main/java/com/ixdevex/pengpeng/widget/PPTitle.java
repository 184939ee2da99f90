/*
 * Builds a title bar from one inflated layout with left, center and right slots, a progress bar
 * and a bottom line, and offers methods that fill, show or hide each slot. The right slot and the
 * center button can each open a PopupWindow with a list or grid of actions. Tapping a row passes
 * its position to an OnPpbarItemClickListener and closes the popup. The popups and list adapters
 * are kept in fields, so later show, dismiss and notify calls act on the most recently built one,
 * and each setup call replaces the earlier popup. Both constructors call init, which finds every
 * view field the other methods use. When enabled, two taps on the bar or the center button within
 * a short gap count as a double tap.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFastClickListener;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.dc.adapter.PPActionAdapter;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;

import java.util.ArrayList;
import java.util.List;

public class PPTitle extends RelativeLayout {
    /**
     * Largest gap in milliseconds between two taps that doubleClick still counts as one double
     * tap.
     */
    private final static long DOUBLE_CLICK = 300;
    private LinearLayout leftContent;
    private ImageView ivLeftRight;
    private LinearLayout llCenter;
    private LinearLayout llCenterWrapper;
    /**
     * Overwritten by every popup setup method. The row-click handlers use their own captured
     * listener parameter, not this field.
     */
    protected OnPpbarItemClickListener listener;
    private LinearLayout llPpLeft;
    private TextView leftBtn;
    private TextView rightBtn;
    /**
     * Root row of the inflated layout. Center popups drop down from it.
     */
    RelativeLayout llPP;
    private ProgressBar proPp;
    private FrameLayout llPpRight;
    private FrameLayout llPpRightTwo;
    private LinearLayout llPPRightContent;
    private LinearLayout llPPRightTwoContent;
    private Button centerBtn;
    private LinearLayout llCenterContent;
    /**
     * Set only by setActionBar and setActionBarModels. notifyRightBarDataSetChanged refreshes this
     * adapter.
     */
    private ActionAdapter rightActionAdapter;
    /**
     * Assigned only by setActionBar and setActionBarModels. setActionWithIcons and
     * setCenterActionBar use local lists with the same name instead.
     */
    private ListView lvPP;
    /**
     * ivRight and the two badge fields below are bound by setRightIcon, setRightIconBg and
     * setRightIconTxt. They stay null until one of those runs, so the badge and size setters do
     * nothing before that.
     */
    private PPTextView ivRight;
    private TextView tvRightTxt;
    private TextView tvBadgeCount;
    private TextView tvBadge;
    PopupWindow rightWindow;
    PopupWindow centerPop;
    private PPTextView ivLeft;
    private ImageView ppRightBadge;
    private ActionAdapter centerActionAdapter;
    private boolean centerDoubleClick = false;
    /**
     * Time of a pending first tap in milliseconds. 0 means no tap is pending.
     */
    private long doubleClickTime = 0;
    private View.OnClickListener centerDoubleClickListener;
    private View ppLine;

    /**
     * Screen width in pixels, set by setRightActionBar when the context is an Activity. Otherwise
     * it keeps its earlier value, 0 at first.
     */
    private int rightListWidth = 0;
    private ActionWidthIconAdapter rightActionWidthIconAdapter;

    public PPTitle(Context context) {
        super(context);
        init();
    }

    public PPTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Does nothing unless centerDoubleClick is set. Example: a tap at 1000 ms stores 1000. A tap
     * at 1200 ms is 200 < 300, so the listener fires with the tapped view and the time resets to
     * 0. If the second tap comes at 1350 ms instead, 350 is not below 300, so it only becomes the
     * new first tap.
     */
    final void doubleClick(View view) {
        if (centerDoubleClick) {
            if ((System.currentTimeMillis() - doubleClickTime) < DOUBLE_CLICK) {
                doubleClickTime = 0;
                if (centerDoubleClickListener != null) {
                    centerDoubleClickListener.onClick(view);
                }
            } else {
                doubleClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Copies the titles in list order. If Utils.isListEmpty reports the input empty, it returns an
     * empty list rather than null.
     */
    private List<String> getActionStrs(List<PPActionModel> items) {
        List<String> res = new ArrayList<>();
        if (!Utils.isListEmpty(items)) {
            for (int i = 0, len = items.size(); i < len; i++) {
                res.add(items.get(i).getTitle());
            }
        }
        return res;
    }

    /**
     * Paints the root row white. init calls it after the content view is attached.
     */
    private void setBackgroudBySex() {
        llPP.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides the divider under the last row so the list does not end with a line. INVISIBLE keeps
     * the row height the same. Example with count 3: rows 0 and 1 show the line, row 2 does not.
     */
    private void setLineVisiable(int count, int position, ActionHolder holder) {
        if (position == count - 1) {
            holder.vActionline.setVisibility(INVISIBLE);
        } else {
            holder.vActionline.setVisibility(VISIBLE);
        }
    }

    public void addBlackIcon() {
        addCenterIcon(R.layout.navigation_img_black);
    }

    /**
     * Replaces whatever is in the center icon slot with a new inflation of the layout and shows
     * the slot.
     */
    public void addCenterIcon(int layoutResId) {

        View blackView = inflate(getContext(), layoutResId, null);
        llCenterContent.removeAllViews();
        llCenterContent.addView(blackView);
        llCenterContent.setVisibility(VISIBLE);
    }

    /**
     * A null view leaves the slot and its visibility unchanged.
     */
    public void addCenterIcon(View view) {

        if (view != null) {
            llCenterContent.removeAllViews();
            llCenterContent.addView(view);
            llCenterContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Ids of 0 or below are ignored.
     */
    public void addCenterView(int layoutResId) {
        if (layoutResId > 0) {
            View view = inflate(getContext(), layoutResId, null);
            addCenterView(view);
        }
    }

    /**
     * Fills llCenter, a separate container from the icon slot. Unlike addCenterIcon, it does not
     * change visibility.
     */
    public void addCenterView(View view) {
        if (view != null) {
            llCenter.removeAllViews();
            llCenter.addView(view);
        }
    }

    public void addFofIcon() {

        addCenterIcon(R.layout.navigation_img_fof);
    }

    public void addFriendIcon() {

        addCenterIcon(R.layout.navigation_img_friend);
    }

    /**
     * Replaces the left container's content and makes the container visible.
     */
    public void addLeftView(int layoutResId) {
        leftContent.setVisibility(VISIBLE);
        leftContent.removeAllViews();
        View view = inflate(getContext(), layoutResId, null);
        leftContent.addView(view);
    }

    public void addLeftView(View view) {

        leftContent.setVisibility(VISIBLE);
        leftContent.removeAllViews();
        leftContent.addView(view);

    }

    /**
     * Shows the right frame with the new content and hides the text button, so icon and text never
     * show together.
     */
    public void addRightIcon(int layoutResId) {
        View view = inflate(getContext(), layoutResId, null);
        llPpRight.setVisibility(VISIBLE);
        llPPRightContent.removeAllViews();
        llPPRightContent.addView(view);
        llPPRightContent.setVisibility(VISIBLE);
        rightBtn.setVisibility(GONE);
    }

    public void addRightIcon(View view) {
        llPpRight.setVisibility(VISIBLE);
        llPPRightContent.removeAllViews();
        llPPRightContent.addView(view);
        llPPRightContent.setVisibility(VISIBLE);
        rightBtn.setVisibility(GONE);
    }

    /**
     * Sets the listener on both the second right frame and its content, so a tap on either reaches
     * it.
     */
    public void addRightTwoIcon(int layoutResId, OnClickListener onClickListener) {
        View view = inflate(getContext(), layoutResId, null);
        llPPRightTwoContent.removeAllViews();
        llPPRightTwoContent.addView(view);
        llPPRightTwoContent.setVisibility(VISIBLE);
        llPPRightTwoContent.setOnClickListener(onClickListener);
        llPpRightTwo.setOnClickListener(onClickListener);
        llPpRightTwo.setVisibility(VISIBLE);
        llPPRightTwoContent.setVisibility(VISIBLE);
    }

    public void addRobotIcon() {

        addCenterIcon(R.layout.navigation_img_robot);
    }

    /**
     * setActionWithIcons uses this default right icon when it gets no button resource.
     */
    public void addThreePoint() {
        addRightIcon(R.layout.navigation_img_three_point);
    }

    /**
     * The more icon is set as a string resource, shown as the text of ivRight through
     * setRightIcon.
     */
    public void addThreePointH() {

        setRightIcon(R.string.btn_navigation_more_gray);
    }

    public void addTriangle() {
        addCenterIcon(R.layout.navigation_img_triangle);

    }

    /**
     * Empties the icon slot and removes it from layout with GONE.
     */
    public void clearCenterIcon() {

        llCenterContent.removeAllViews();
        llCenterContent.setVisibility(GONE);
    }

    /**
     * Clears only the text. The button's visibility and background stay as they are.
     */
    public void clearCenterText() {
        String text = "";
        centerBtn.setText(text);
    }

    public void clearCenterView() {

        llCenter.removeAllViews();
    }

    /**
     * Any exception from dismiss is caught and printed, so callers need no try block.
     */
    public void disCenterPop() {
        try {
            if (centerPop != null) {
                centerPop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike disCenterPop, errors here are sent to StatisticsManager instead of printed.
     */
    public void dismissRightPop() {
        try {
            if (rightWindow != null) {
                rightWindow.dismiss();
            }

        } catch (Exception e) {
            StatisticsManager.reportError(getContext(), e);
        }

    }

    public Button getCenterBtn() {
        return centerBtn;
    }

    public LinearLayout getCenterIcon() {

        return llCenterContent;
    }

    public LinearLayout getCenterLayout() {
        return llCenterWrapper;
    }

    public LinearLayout getCenterView() {

        return llCenter;
    }

    public PPTextView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvLeftRight() {
        return ivLeftRight;
    }

    /**
     * Returns the left container rather than the text view, so listeners and backgrounds set on it
     * cover the whole left area.
     */
    public LinearLayout getLeftBtn() {
        return llPpLeft;
    }

    public LinearLayout getLeftContent() {
        return leftContent;
    }

    public RelativeLayout getLlPP() {
        return llPP;
    }

    /**
     * Returns the right frame that hosts the icon or the text button.
     */
    public FrameLayout getRightBtn() {
        return llPpRight;
    }

    public TextView getRightTextView() {
        return rightBtn;
    }

    public LinearLayout getRightView() {

        return llPPRightContent;
    }

    /**
     * Inflates the layout with no parent and then attaches it at full width and content height.
     * The left area, center button and right frame start INVISIBLE, keeping their space until a
     * setter shows them. Both the root row and the center button send taps to doubleClick. Later
     * calls to setCenterActionBar or setBtnListener replace the center button's listener, so from
     * then on only the row feeds doubleClick.
     */
    void init() {
        View pp_content = LayoutInflater.from(getContext()).inflate(R.layout.pp_content, null);
        ivLeft = (PPTextView) pp_content.findViewById(R.id.ivLeft);
        ivLeftRight = (ImageView) pp_content.findViewById(R.id.ivLeftRight);
        leftBtn = (TextView) pp_content.findViewById(R.id.leftBtn);
        rightBtn = (TextView) pp_content.findViewById(R.id.rightBtn);
        centerBtn = (Button) pp_content.findViewById(R.id.centerBtn);
        llCenterWrapper = (LinearLayout) pp_content.findViewById(R.id.llCenterWrapper);
        leftContent = (LinearLayout) pp_content.findViewById(R.id.leftContent);
        proPp = (ProgressBar) pp_content.findViewById(R.id.proPp);
        llPP = (RelativeLayout) pp_content.findViewById(R.id.llPP);
        llPpLeft = (LinearLayout) pp_content.findViewById(R.id.llPpLeft);
        llCenter = (LinearLayout) pp_content.findViewById(R.id.llCenter);
        llCenterContent = (LinearLayout) pp_content.findViewById(R.id.llCenterContent);
        llPpRight = (FrameLayout) pp_content.findViewById(R.id.llPpRight);
        llPpRightTwo = (FrameLayout) pp_content.findViewById(R.id.llPpRightTwo);
        llPPRightContent = (LinearLayout) pp_content.findViewById(R.id.llPPRightContent);
        llPPRightTwoContent = (LinearLayout) pp_content.findViewById(R.id.llPPRightTwoContent);
        ppRightBadge = (ImageView) pp_content.findViewById(R.id.ppRightBadge);
        ppLine = pp_content.findViewById(R.id.ppline);
        llPpLeft.setVisibility(INVISIBLE);
        centerBtn.setVisibility(INVISIBLE);
        llPpRight.setVisibility(INVISIBLE);
        addView(pp_content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroudBySex();
        llPP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doubleClick(v);

            }
        });
        centerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doubleClick(v);

            }
        });

    }

    public void notifyCenterBarDataSetChanged() {
        if (centerActionAdapter != null) {
            centerActionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the adapter again and recomputes the list height after notifying, since the row count
     * may have changed. Does nothing until setActionBar or setActionBarModels has created the
     * adapter.
     */
    public void notifyRightBarDataSetChanged() {
        if (rightActionAdapter != null) {
            rightActionAdapter.notifyDataSetChanged();
            lvPP.setAdapter(rightActionAdapter);
            CommonUiUtils.setListViewHeightBasedOnChildren(lvPP);
        }
    }

    /**
     * 简单的几个文字，没有icon
     */
    public void setActionBar(int currentResId, final List<String> actions,
                             final OnPpbarItemClickListener listener) {
        // currentResId is not read. This call always replaces the right content with the more
        // icon.
        this.listener = listener;
        llPpRight.setVisibility(VISIBLE);
        rightBtn.setPadding(0, 0, 0, 0);
        addThreePointH();
        View pp_action = LayoutInflater.from(getContext()).inflate(R.layout.pp_action, null);
        // The final true makes the popup focusable, so it takes key input, including back, while
        // shown.
        rightWindow = new PopupWindow(pp_action, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        lvPP = (ListView) pp_action.findViewById(R.id.lvPP);
        rightActionAdapter = new ActionAdapter(getContext(), actions);
        // With a listener, it reports the tapped row's position and then closes the popup.
        lvPP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(PPTitle.this, position);
                    rightWindow.dismiss();
                }
            }

        });
        // false selects the empty bitmap background. Outside taps are enabled too.
        setPopTouchAndBg(rightWindow, false);
        lvPP.setAdapter(rightActionAdapter);
        LogInfo.log("setListViewHeightBasedOnChildren", "pptitle height " + lvPP.getHeight());
        // Called after setAdapter, so the adapter's rows are there when CommonUiUtils runs.
        CommonUiUtils.setListViewHeightBasedOnChildren(lvPP);
        // Each open refreshes the adapter and list height first, so changes to the actions list
        // show up.
        llPpRight.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View view) {
                notifyRightBarDataSetChanged();
                showRightPop();
            }
        });

    }

    /**
     * 简单的几个文字，没有icon
     */
    public void setActionBarModels(int currentResId, final List<PPActionModel> actions,
                                   final OnPpbarItemClickListener listener) {
        this.listener = listener;
        llPpRight.setVisibility(VISIBLE);
        rightBtn.setPadding(0, 0, 0, 0);
        addThreePointH();
        View pp_action = LayoutInflater.from(getContext()).inflate(R.layout.pp_action, null);
        rightWindow = new PopupWindow(pp_action, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        lvPP = (ListView) pp_action.findViewById(R.id.lvPP);
        // The adapter gets a new list of titles, so later edits to the model list are not seen by
        // notifyRightBarDataSetChanged. Icons in the models are not used here.
        List<String> actionStrs = getActionStrs(actions);
        rightActionAdapter = new ActionAdapter(getContext(), actionStrs);
        lvPP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(PPTitle.this, position);
                    rightWindow.dismiss();
                }
            }

        });
        setPopTouchAndBg(rightWindow, false);
        lvPP.setAdapter(rightActionAdapter);
        LogInfo.log("setListViewHeightBasedOnChildren", "pptitle height " + lvPP.getHeight());
        CommonUiUtils.setListViewHeightBasedOnChildren(lvPP);
        llPpRight.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View view) {
                notifyRightBarDataSetChanged();
                showRightPop();
            }
        });
    }

    /**
     * 带有Icon的弹出框
     */
    public void setActionWithIcons(final int btnResource, final List<PPActionModel> actions,
                                   final OnPpbarItemClickListener listener) {
        this.listener = listener;
        // A nonzero btnResource is inflated as the right icon layout. 0 falls back to the default
        // icon.
        if (btnResource != 0) {
            addRightIcon(btnResource);
        } else {
            addThreePoint();
        }
        llPpRight.setVisibility(VISIBLE);
        View pp_action = LayoutInflater.from(getContext()).inflate(R.layout.pp_action, null);
        rightWindow = new PopupWindow(pp_action, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // This local list and rightActionWidthIconAdapter are not linked to lvPP or
        // rightActionAdapter, so notifyRightBarDataSetChanged does not refresh this popup.
        ListView lvPP = (ListView) pp_action.findViewById(R.id.lvPP);
        rightActionWidthIconAdapter = new ActionWidthIconAdapter(getContext(), actions);
        lvPP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(PPTitle.this, position);
                    rightWindow.dismiss();
                }
            }

        });
        setPopTouchAndBg(rightWindow, false);
        lvPP.setAdapter(rightActionWidthIconAdapter);
        CommonUiUtils.setListViewHeightBasedOnChildren(lvPP);
        llPpRight.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View view) {
                showRightPop();
                // Counts an event only when the right icon was built from btn_send_msg_add.
                if (btnResource == R.layout.btn_send_msg_add) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(getContext(), "e_message_button_add_friends_onclick"));
                }
            }
        });

    }

    public void setBg(int resId) {
        if (llPP != null) {
            llPP.setBackgroundResource(resId);
        }
    }

    /**
     * The value goes to setBackgroundColor, so it must be a color value, not a resource id.
     */
    public void setBgColor(int resId) {
        if (llPP != null) {
            llPP.setBackgroundColor(resId);
        }

    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBottomLineVisible(int visible) {
        if (ppLine != null) {
            ppLine.setVisibility(visible);
        }
    }

    /**
     * Replaces the click listeners on all three slots. This includes any popup opener set earlier
     * and the center button's doubleClick handler.
     */
    public void setBtnListener(OnClickListener onClickListener) {
        llPpLeft.setOnClickListener(onClickListener);
        llPpRight.setOnClickListener(onClickListener);
        centerBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置中间弹出框
     */
    public void setCenterActionBar(final List<String> actions,
                                   final OnPpbarItemClickListener listener) {
        this.listener = listener;
        centerBtn.setVisibility(VISIBLE);
        View pp_action = LayoutInflater.from(getContext()).inflate(R.layout.pp_action, null);

        centerPop = new PopupWindow(pp_action, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        ListView lvPP = (ListView) pp_action.findViewById(R.id.lvPP);
        // setCenter(true) centers each row's text in this popup only.
        centerActionAdapter = new ActionAdapter(getContext(), actions);
        centerActionAdapter.setCenter(true);
        lvPP.setAdapter(centerActionAdapter);

        lvPP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(PPTitle.this, position);
                    centerPop.dismiss();
                }
            }
        });
        setPopTouchAndBg(centerPop, false);

        centerBtn.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View view) {

                // Shifts the popup right by a third of the gap between the bar's right edge and
                // the tapped view's. Example: bar right 1080 and button right 700 give (1080 -
                // 700) / 3 = 126 px.
                centerPop.showAsDropDown(llPP, (PPTitle.this.getRight() - (view.getRight())) / 3, 0); // 设置中间弹出框位置
            }
        });
        // The icon slot opens the same popup. Here the offset uses the slot's own right edge.
        llCenterContent.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View view) {
                centerPop.showAsDropDown(llPP, (PPTitle.this.getRight() - (view.getRight())) / 3, 0); // 设置中间弹出框位置
            }
        });

    }

    public void setCenterDoubleClick(boolean centerDoubleClick) {
        this.centerDoubleClick = centerDoubleClick;
    }

    public void setCenterDoubleClickListener(OnClickListener centerDoubleClickListener) {
        this.centerDoubleClickListener = centerDoubleClickListener;
    }

    /**
     * Shows the center button with a background drawable, whether or not it has text.
     */
    public void setCenterDrawable(int resId) {
        centerBtn.setBackgroundResource(resId);
        centerBtn.setVisibility(VISIBLE);
    }

    public void setCenterText(int string) {
        String text = getContext().getString(string);
        setCenterText(text);

    }

    /**
     * Null or empty text is ignored and the button is left unchanged. The background is made
     * transparent so the text does not sit over a drawable from setCenterDrawable.
     */
    public void setCenterText(String text) {
        if (!TextUtils.isEmpty(text)) {
            centerBtn.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            centerBtn.setText(text);
            centerBtn.setVisibility(VISIBLE);
            text.length();
        }
    }

    /**
     * Wraps any view in the center popup without click wiring. showCenterPop displays it, and
     * disCenterPop closes it.
     */
    public void setCenterViewPop(View view) {

        centerPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        centerPop.setTouchable(true);
        centerPop.setOutsideTouchable(true);
        centerPop.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
    }

    public void setLeftDrawable(int resId) {
        llPpLeft.setVisibility(VISIBLE);

    }

    /**
     * Sets the image as a background, not as the image source.
     */
    public void setLeftRightIcon(int resId) {
        ivLeftRight.setBackgroundResource(resId);
    }

    public void setLeftText(int string) {
        leftBtn.setText(string);
        llPpLeft.setVisibility(VISIBLE);

    }

    public void setLeftText(String text) {

        leftBtn.setText(text);
        llPpLeft.setVisibility(VISIBLE);
    }

    /**
     * Turns both the left icon text and the left label white.
     */
    public void setLeftTextWhite() {
        ivLeft.setTextColor(getResources().getColor(R.color.white));
        leftBtn.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * setPPBackGroudResource and the three setters below act through the getters, so they change
     * the root row, left container and right frame, not the inner views.
     */
    public void setPPBackGroudResource(int resId) {
        getLlPP().setBackgroundResource(resId);

    }

    public void setPPBackgroundColor(int resId) {
        getLlPP().setBackgroundColor(resId);
    }

    public void setPPLeftBtnBackgroudResourse(int resId) {
        getLeftBtn().setBackgroundResource(resId);

    }

    public void setPPRightBtnBackgroudResourse(int resId) {
        getRightBtn().setBackgroundResource(resId);
    }

    /**
     * A null window is ignored. true sets a tinted background from common_transparent_bg. false
     * sets a BitmapDrawable with no bitmap, which draws nothing. Either way the window can be
     * touched and closed from outside.
     */
    public void setPopTouchAndBg(PopupWindow window, boolean isNeedTransprent) {
        if (window != null) {
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            if (isNeedTransprent) {
                window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.common_transparent_bg)));

            } else {
                window.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
            }

        }
    }

    public void setRightActionBar(List<PPActionModel> actions, final OnPpbarItemClickListener listener) {
        // An empty action list leaves the previous popup and right-frame listener in place.
        if (!Utils.isListEmpty(actions)) {
            View pp_action = LayoutInflater.from(getContext()).inflate(R.layout.pp_rightbar_action, null);
            // Full height, so the overlay fills the space under its anchor. Tapping the llAction
            // area closes it.
            rightWindow = new PopupWindow(pp_action, LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, true);
            if (this.getContext() instanceof Activity) {
                rightListWidth = CommonUiUtils.getScreenWidth((Activity) this.getContext()); // 获取屏幕宽度
            }
            GridView lvPP = (GridView) pp_action.findViewById(R.id.gvList);
            LinearLayout llAction = (LinearLayout) pp_action.findViewById(R.id.llAction);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvPP.getLayoutParams();
            // The grid and its adapter get the same width, so the adapter can size cells to the
            // screen.
            layoutParams.width = rightListWidth;
            lvPP.setLayoutParams(layoutParams);
            pp_action.findViewById(R.id.llAction).setOnClickListener(new BaseFastClickListener() {

                @Override
                public void onClicked(View view) {
                    rightWindow.dismiss();
                }
            });
            PPActionAdapter adapter = new PPActionAdapter(getContext(), actions);
            adapter.setGridWidth(rightListWidth);
            lvPP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClick(PPTitle.this, position);
                        rightWindow.dismiss();
                    }
                }

            });
            setPopTouchAndBg(rightWindow, false);
            lvPP.setAdapter(adapter);

            // Each open replays a slide-in on the container and a fade-in on the grid.
            llPpRight.setOnClickListener(new OnFastClickListener() {
                @Override
                public void onClicked(View view) {

                    showRightPop();
                    llAction.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.activity_translate_in_without_alpha));
                    lvPP.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.activity_alpha_in_without_rotate));

                }
            });

        }
    }

    /**
     * Shows the right frame with the drawable as the text button's background.
     */
    public void setRightDrawable(int resId) {
        rightBtn.setBackgroundResource(resId);
        llPpRight.setVisibility(VISIBLE);
    }

    /**
     * resId is a string resource shown as the text of ivRight. Each call builds a new icon view
     * and rebinds ivRight and the badge fields to it.
     */
    @Deprecated
    public void setRightIcon(int resId) {
        View iconView = inflate(getContext(), R.layout.right_with_icon, null);
        ivRight = (PPTextView) iconView.findViewById(R.id.ivRight);
        tvBadgeCount = (TextView) iconView.findViewById(R.id.tvBadgeCount);
        tvBadge = (TextView) iconView.findViewById(R.id.tvBadge);
        ivRight.setText(resId);

        addRightIcon(iconView);
    }

    /**
     * Makes the count visible and leaves the formatting to CommonUiUtils. Does nothing until a
     * right icon view has been built.
     */
    public void setRightIconBadge(int badgeCount) {
        if (tvBadgeCount != null) {
            tvBadgeCount.setVisibility(VISIBLE);
            CommonUiUtils.setBadgeCount(tvBadgeCount, badgeCount);
        }
    }

    /**
     * Same as setRightIcon, but resId is a background drawable for ivRight instead of text.
     */
    public void setRightIconBg(int resId) {
        View iconView = inflate(getContext(), R.layout.right_with_icon, null);
        ivRight = (PPTextView) iconView.findViewById(R.id.ivRight);
        tvBadgeCount = (TextView) iconView.findViewById(R.id.tvBadgeCount);
        tvBadge = (TextView) iconView.findViewById(R.id.tvBadge);
        ivRight.setBackgroundResource(resId);
        addRightIcon(iconView);
    }

    /**
     * Takes a View visibility constant for the small dot badge.
     */
    public void setRightIconSmalBadge(int visible) {
        if (tvBadge != null) {
            tvBadge.setVisibility(visible);
        }
    }

    public void setRightIconTxt(int resId, String txt) {
        View iconView = inflate(getContext(), R.layout.right_with_icon, null);
        ivRight = (PPTextView) iconView.findViewById(R.id.ivRight);
        tvRightTxt = (TextView) iconView.findViewById(R.id.tvRightTxt);
        // The label is shown only for non-empty text. Otherwise it keeps the visibility it has in
        // the layout.
        if (!TextUtils.isEmpty(txt)) {
            tvRightTxt.setVisibility(VISIBLE);
            tvRightTxt.setText(txt);
        }
        tvBadgeCount = (TextView) iconView.findViewById(R.id.tvBadgeCount);
        tvBadge = (TextView) iconView.findViewById(R.id.tvBadge);
        ivRight.setText(resId);

        addRightIcon(iconView);
    }

    /**
     * Sets width and height to the same pixel size from the dimension. ivRight's parent must be a
     * FrameLayout, or the cast throws ClassCastException.
     */
    public void setRightIconWidthHeight(int dimenId) {
        if (ivRight != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivRight.getLayoutParams();
            layoutParams.width = layoutParams.height = getContext().getResources().getDimensionPixelSize(dimenId);
            ivRight.setLayoutParams(layoutParams);
        }
    }

    public void setRightText(int string) {
        rightBtn.setText(string);
        // A color of 0 is fully transparent, which clears any drawable set by setRightDrawable.
        rightBtn.setBackgroundColor(0);
        llPpRight.setVisibility(VISIBLE);
    }

    public void setRightText(String text) {
        rightBtn.setText(text);
        rightBtn.setBackgroundColor(0);
        llPpRight.setVisibility(VISIBLE);
    }

    public void showCenterPop() {
        try {
            if (centerPop != null) {
                // Offsets the popup by half the gap between the bar's and the button's right
                // edges. Example: 1080 / 2 - 700 / 2 = 190 px.
                centerPop.showAsDropDown(llPP, getRight() / 2 - (centerBtn.getRight() / 2), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showOrHideProgressBar(boolean isShow) {
        proPp.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Shows the right frame even when hiding the badge.
     */
    public void showOrHideRightBage(boolean isShow) {
        llPpRight.setVisibility(VISIBLE);
        ppRightBadge.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showRightPop() {
        try {
            if (rightWindow != null) {
                // Moves the popup 30 px left. Example for the vertical offset: bar bottom 150 and
                // frame bottom 120 give a drop of 30 px.
                rightWindow.showAsDropDown(llPpRight, -30, getBottom() - llPpRight.getBottom());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById. Only the icon adapter
     * fills ivAcionIcon.
     */
    static class ActionHolder {
        TextView tvActionItem;
        View vActionline;
        ImageView ivAcionIcon;
        LinearLayout llContent;
    }

    /**
     * position is the adapter index of the tapped row.
     */
    public interface OnPpbarItemClickListener {
        void onItemClick(PPTitle pPTitle, int position);
    }

    /**
     * The holder and tvActionItem fields hold only the row bound most recently.
     */
    class ActionAdapter extends PengBaseAdapter<String> {
        TextView tvActionItem;
        ActionHolder holder;
        private boolean isCenter = false;

        public ActionAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pp_action_item, null);
                holder = new ActionHolder();
                holder.tvActionItem = (TextView) convertView.findViewById(R.id.tvActionItem);
                holder.vActionline = convertView.findViewById(R.id.vActionline);
                holder.llContent = (LinearLayout) convertView
                        .findViewById(R.id.llContent);
                convertView.setTag(holder);

            } else {
                holder = (ActionHolder) convertView.getTag();
            }
            tvActionItem = holder.tvActionItem;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
            // Only the first row gets a top margin. Other rows reset it to 0, because a recycled
            // view may once have been row 0.
            if (position == 0) {
                layoutParams.topMargin = PPTitle.this.getContext().getResources().getDimensionPixelSize(R.dimen.pptitle_popwindow_margin_10);
            } else {
                layoutParams.topMargin = 0;
            }
            holder.llContent.setLayoutParams(layoutParams);

            tvActionItem.setText((CharSequence) getItem(position));
            if (isCenter) {
                tvActionItem.setGravity(Gravity.CENTER);
            }
            setLineVisiable(getCount(), position, holder);
            return convertView;
        }

        public void setCenter(boolean isCenter) {
            this.isCenter = isCenter;
        }

    }

    /**
     * Rows show the model's title and icon. An icon resource of 0 hides the icon with INVISIBLE,
     * so the text stays aligned with rows that have one.
     */
    class ActionWidthIconAdapter extends PengBaseAdapter<PPActionModel> {
        ActionHolder holder;

        public ActionWidthIconAdapter(Context context, List<PPActionModel> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pp_action_item, null);
                holder = new ActionHolder();
                holder.tvActionItem = (TextView) convertView.findViewById(R.id.tvActionItem);
                holder.ivAcionIcon = (ImageView) convertView.findViewById(R.id.ivActionIcon);
                holder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
                holder.vActionline = convertView.findViewById(R.id.vActionline);
                convertView.setTag(holder);

            } else {
                holder = (ActionHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = PPTitle.this.getContext().getResources().getDimensionPixelSize(R.dimen.pptitle_popwindow_margin_10);
            } else {
                layoutParams.topMargin = 0;
            }

            final PPActionModel data = getItem(position);

            holder.llContent.setLayoutParams(layoutParams);
            holder.ivAcionIcon.setVisibility(VISIBLE);
            holder.tvActionItem.setText(getItem(position).getTitle());
            // Clears vertical padding and keeps the horizontal padding.
            holder.tvActionItem.setPadding(holder.tvActionItem.getPaddingLeft(), 0,
                    holder.tvActionItem.getPaddingRight(), 0);
            if (data.getIconResouesid() == 0) {
                holder.ivAcionIcon.setVisibility(INVISIBLE);
            } else {
                holder.ivAcionIcon.setVisibility(VISIBLE);
                holder.ivAcionIcon.setBackgroundResource(getItem(position).getIconResouesid());
            }


            setLineVisiable(getCount(), position, holder);
            return convertView;
        }

    }

}
