/*
 * Builds a bottom popup share sheet whose platforms are laid out as pages of grid cells in a
 * ViewPager, nine cells per page, with page dots below. The constructor inflates the views and
 * fills the pager from a fixed default platform list; setPlatforms can replace that list, and show
 * or showWithModel display the popup. Tapping a cell stores its ShareDgModel in selectedModel. The
 * platform type then goes to an OnPlatformClickListener, or, when none is set, the GameShareModel
 * is shared through GameUtils.doShare with postListener. postListener shows a progress dialog for
 * type 24 and reports completion to OnShareCompleteListener.
 */
package com.ixdevex.pengpeng.game.gameshare;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonPageAdapter;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.ViewHolder;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesAdapter;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.widget.RequestDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the cancel button, the outer cancel area, the primary
 * button and every grid cell, and dispatches on view id in onClick.
 */
@NBSInstrumented
public class GameShareDialog implements View.OnClickListener {
    /**
     * Taken from the manager, so it is the manager's activity context.
     */
    Context context;
    /**
     * 主要布局
     */
    private LinearLayout primaryLayout;
    /**
     * Clicking this area dismisses the popup in the same way as the cancel button.
     */
    private LinearLayout cancelLayout;

    /**
     * Exposed through getDescText; showWithModel overwrites its text only when the model has a
     * non-empty description.
     */
    private TextView descText;
    private NetworkImageView coverImage;
    private Button cancelButton;
    private TextView titleText;
    private PopupWindow popupWindow;

    private ViewPager sharePager;
    private LinearLayout pointLayout;
    /**
     * One inflated grid view per page, rebuilt by each showPages call; the height calculations
     * measure the first cell of the first entry.
     */
    private List<View> pageViews;

    /**
     * Taken from the tapped cell's tag before the share starts; postListener.onStart reads it to
     * decide whether to show the waiting dialog.
     */
    ShareDgModel selectedModel;

    public TextView getDescText() {
        return descText;
    }

    private BaseManager manager;

    /**
     * show and showWithModel both reset this to 2; the primary button sends a single game message
     * only when it equals 1, and a group message otherwise.
     */
    private int shareMode = 2;//分享模式，默认是2
    // 默认显示的平台类型
    private int[] defaultPlatforms = {29, 33, 20, 19, 22, 21, 24};


    /**
     * Assigned only in showWithModel; it is passed to doShare and to the GameUtils message
     * senders.
     */
    private GameShareModel shareModel;

    /**
     * init must run after the fields are set, because showPages inflates with context and writes
     * into the pager.
     */
    public GameShareDialog(BaseManager manager) {
        this.context = manager.context;
        this.manager = manager;
        init();
    }

    /**
     * 每页最多9个平台，生成分页
     */
    private void showPages(List<ShareDgModel> shareItems) {
        // A null or empty list returns early, leaving the pager with whatever adapter it had.
        if (null == shareItems || shareItems.size() == 0) {
            return;

        }
        // Ceiling division into pages of nine. For example, 7 items give 0 full pages plus a
        // remainder, so 1 page; 18 give exactly 2; 19 give 3.
        int surplus = shareItems.size() / 9;
        if (shareItems.size() % 9 > 0) {
            surplus++;
        }

        if (surplus == 0) {
            surplus = 1;
        }
        // A new page list on every call, so earlier pages are dropped when the new adapter is set.
        pageViews = new ArrayList<View>();
        for (int i = 0; i < surplus; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_sharedialog_grid, null);
            GridView gv = (GridView) v.findViewById(R.id.grid_view);
            // Page i shows items from i*9 up to the smaller of i*9+9 and size. With 19 items the
            // last page covers index 18 only. subList is a view of shareItems, not a copy.
            gv.setAdapter(new ShareDgGridAdapter(context, shareItems.subList(i * 9, (i * 9 + 9) > shareItems.size() ? shareItems.size() : i * 9 + 9)));
            pageViews.add(v);
        }
        CommonPageAdapter adapter = new CommonPageAdapter(pageViews);
        sharePager.setAdapter(adapter);
        // Built only for its effect on the pager and point layout with the selected and normal dot
        // drawables; the instance is not kept.
        new PagePointUtil(context, sharePager, pointLayout, pageViews, false, R.drawable.view_point_oval_s, R.drawable.view_point_oval_n);


    }

    /**
     * Maps a platform type code to a display name string and a drawable resource ID, stored in
     * dgName and dgCount. The grid adapter uses dgCount as the icon background. Types without a
     * case keep only their type; no name or icon is set here.
     */
    private ShareDgModel createShareModel(int shareType) {
        ShareDgModel dg = new ShareDgModel();
        dg.setDgType(shareType);
        // 按平台类型设置名称和图标
        switch (shareType) {
            case 17:
                dg.dgName = context.getString(R.string.messageWXCircle);
                dg.dgCount = R.drawable.four;
                break;
            case 18:
                dg.dgName = context.getString(R.string.messageWXCircle);
                dg.dgCount = R.drawable.four;
                break;
            case 19:
                dg.dgName = context.getString(2131165734);
                dg.dgCount = 2130838640;
                break;
            case 20:
                dg.dgName = context.getString(2131165733);
                dg.dgCount = 2130838638;
                break;
            case 21:
                dg.dgName = context.getString(2131165725);
                dg.dgCount = 2130838630;
                break;
            case 22:
                dg.dgName = context.getString(2131165726);
                dg.dgCount = 2130838631;
                break;
            case 23:
                dg.dgName = context.getString(2131165732);
                dg.dgCount = 2130838635;
                break;
            case 24:
                dg.dgName = context.getString(2131165731);
                dg.dgCount = 2130838634;
                break;
            case 25:
                dg.dgName = context.getString(2131165730);
                dg.dgCount = 2130838633;
                break;
            case 26:
                dg.dgName = context.getString(R.string.messageWXCircle);
                dg.dgCount = R.drawable.four;
                break;
            case 28:
                dg.dgName = context.getString(R.string.messageWXCircle);
                dg.dgCount = R.drawable.four;
                break;
            case 29:
                dg.dgName = context.getString(2131165728);
                dg.dgCount = 2130838127;
                break;
            case 33:
                dg.dgName = context.getString(2131165720);
                dg.dgCount = 2130838628;
                break;
            default:
                break;
        }
        return dg;
    }

    /**
     * Views first, then platforms, because building pages needs sharePager and pointLayout.
     */
    private void init() {
        initViews();
        loadDefaultPlatforms();
    }

    /**
     * Builds the first cell of the first page and measures it with measure(0, 0), where 0 is
     * MeasureSpec.UNSPECIFIED. The pager is then made three cells tall, so a 60px cell gives
     * 180px. It needs at least one page with one item, which the default platforms provide.
     */
    private void measurePagerHeight() {
        GridView gv = (GridView) pageViews.get(0).findViewById(R.id.grid_view);
        View view = gv.getAdapter().getView(0, null, gv);
        view.measure(0, 0);
        int oneHeight = view.getMeasuredHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePager.getLayoutParams();
        params.height = oneHeight * 3;
        sharePager.setLayoutParams(params);
    }


    /**
     * 加载默认平台
     */
    private void loadDefaultPlatforms() {
        setPlatforms(defaultPlatforms);
    }

    /**
     * set page view size
     */
    public void setPagerRows(int rows) {

        // Same measurement as measurePagerHeight, but with a caller-chosen row count; 2 rows of a
        // 60px cell give 120px.
        GridView gv = (GridView) pageViews.get(0).findViewById(R.id.grid_view);
        View view = gv.getAdapter().getView(0, null, gv);
        view.measure(0, 0);
        int oneHeight = view.getMeasuredHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePager.getLayoutParams();
        params.height = oneHeight * rows;
        sharePager.setLayoutParams(params);
    }

    /**
     * init
     */
    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
        primaryLayout = (LinearLayout) contentView.findViewById(R.id.btn_first);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.layout_cancel);
        descText = (TextView) contentView.findViewById(R.id.desc);
        coverImage = (NetworkImageView) contentView.findViewById(R.id.user_head);
        cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);
        titleText = (TextView) contentView.findViewById(R.id.text2);
        sharePager = (ViewPager) contentView.findViewById(R.id.share_pager);
        pointLayout = (LinearLayout) contentView.findViewById(R.id.point_layout);
        primaryLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A full-screen, focusable popup, so it takes key events such as back while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        cancelLayout.setOnClickListener(this);
        // Setting a background drawable, even one without a bitmap, lets PopupWindow dismiss on
        // outside touch and back press on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        BubblesAdapter.setDimBackground(cancelLayout, 0.6f);
    }


    /**
     * Unlike showWithModel, this does not re-measure the pager and keeps whatever shareModel was
     * set before.
     */
    public void show(View view) {
        shareMode = 2;
        primaryLayout.setVisibility(View.GONE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setPlatformClickListener(OnPlatformClickListener platformClickListener) {
        this.platformClickListener = platformClickListener;
    }

    public void setShareCompleteListener(OnShareCompleteListener shareCompleteListener) {
        this.shareCompleteListener = shareCompleteListener;
    }

    public void showWithModel(final GameShareModel shareModel, View v) {
        // With a null model the call is logged and nothing is shown or changed.
        if (null == shareModel) {
            LogInfo.log("gameshare_tag", "normal H5game share params is null");
            return;
        }
        this.shareModel = shareModel;
        shareMode = 2;

        // An empty description keeps the previous text rather than clearing it.
        if (!TextUtils.isEmpty(shareModel.getShareDes()))
            descText.setText(shareModel.getShareDes());
        // Re-measured on each showing from the current first page, in case setPlatforms changed
        // the cells.
        measurePagerHeight();
        primaryLayout.setVisibility(View.GONE);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置分享平台
     *
     * @param platforms
     */
    public void setPlatforms(int[] platforms) {
        // A null or empty array keeps the current list and pages. Array order is cell order, so
        // the seven defaults fill one page.
        if (null == platforms || platforms.length == 0) {
            return;
        }
        int len = platforms.length;
        // A new list replaces the old one on each call instead of being cleared and refilled.
        shareItems = new ArrayList<ShareDgModel>();
        for (int i = 0; i < len; i++) {
            shareItems.add(createShareModel(platforms[i]));
        }
        showPages(shareItems);
    }

    private List<ShareDgModel> shareItems;
    private OnPlatformClickListener platformClickListener;
    OnShareCompleteListener shareCompleteListener;

    /**
     * Kept between shares so that a dialog already showing is reused rather than stacked.
     */
    RequestDialog progressDialog;

    /**
     * 动作监听
     */
    SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {
        // Only type 24 gets a waiting dialog. A dialog already showing is kept; otherwise any old
        // one is dismissed and a new one is built that ignores outside touches but can still be
        // cancelled.
        public void onStart() {
            if (null != selectedModel && selectedModel.getDgType() == 24) {
                if (progressDialog != null && progressDialog.isShowing()) {
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new RequestDialog(context, R.style.DialogNoDim);
                    progressDialog.setTitle(context.getString(R.string.sharetofacebookwaiting));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(null);
                    progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Returning true marks the search key as handled; all other keys, back
                            // included, get default handling, so back still cancels.
                            return keyCode == KeyEvent.KEYCODE_SEARCH;
                        }
                    });
                }
                // Any exception from show is caught and ignored, so the share goes on without the
                // dialog.
                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            // Dismissed on every completion, success or failure and for any platform, even when no
            // dialog was shown for it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (null != shareCompleteListener) {
                // The platform is passed on as its string form, and eCode is passed unchanged.
                shareCompleteListener.onShareComplete(platform.toString(), eCode);
            }


        }
    };

    /**
     * Lets the owner take over a cell tap; when set, the dialog does not share by itself.
     */
    public interface OnPlatformClickListener {
        void onPlatformClickListener(int platformType);
    }

    /**
     * Receives the platform name and result code from postListener.onComplete.
     */
    public interface OnShareCompleteListener {
        void onShareComplete(String platform, int eCode);
    }


    /**
     * 隐藏Dialog
     */
    public void dismiss() {
        // Safe to call repeatedly; it only dismisses the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }





    /**
     * 取消，关闭
     */
    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the handler for click tracing and must stay paired.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cancel_btn:
                popupWindow.dismiss();
                break;
            case R.id.layout_cancel:
                popupWindow.dismiss();
                break;
            case R.id.btn_first:
                // shareModel may be whatever showWithModel last set.
                if (shareMode == 1) {
                    GameUtils.sendGameMsg(context, shareModel);
                } else {
                    GameUtils.sendGroupGameMsg(context, shareModel);
                }

                break;
            // Each grid cell's layout carries its ShareDgModel as its tag, set in
            // ShareDgGridAdapter.getView.
            case R.id.layout:
                selectedModel = (ShareDgModel) v.getTag();
                // With no platform listener, the dialog shares directly, and postListener drives
                // the progress dialog and completion callback.
                if (null == platformClickListener) {
                    //正常发送
                    GameUtils.doShare(ShareController.getInstance(context), manager, shareModel, selectedModel.getDgType(), postListener);
                } else {
                    //特殊情况的处理
                    platformClickListener.onPlatformClickListener(selectedModel.getDgType());
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();


    }

    /**
     * 自定义适配器
     */
    public class ShareDgGridAdapter extends PengBaseAdapter<ShareDgModel> {
        /**
         * Backed by one page's slice of shareItems, nine cells at most.
         */
        public ShareDgGridAdapter(Context context, List<ShareDgModel> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view; the lookups below go through
            // ViewHolder.findCachedView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_game_shate_dg_item, null);
            }
            TextView dgNameText = (TextView) ViewHolder.findCachedView(convertView, R.id.text2);
            ImageView dgCountImage = (ImageView) ViewHolder.findCachedView(convertView, R.id.ppiv_channel_icon);
            LinearLayout dglayout = (LinearLayout) ViewHolder.findCachedView(convertView, R.id.layout);

            ShareDgModel dgModel = getItem(position);
            // The tag and listener are reassigned on every bind, because a recycled view still
            // holds the previous position's model.
            dglayout.setTag(dgModel);
            dglayout.setOnClickListener(GameShareDialog.this);
            dgNameText.setText(dgModel.getDgName());
            dgCountImage.setBackgroundResource(dgModel.getDgCount());
            return convertView;
        }
    }

}
