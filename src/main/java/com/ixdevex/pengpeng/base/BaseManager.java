/*
 * Base for feature controllers: a Handler tied to a BaseActivity that subclasses drive through
 * handleMessage. Its helpers forward loading indicators, alerts, toasts and menu dialogs to that
 * activity. It holds the view currently shown for the feature (mainDC) and takes part in the
 * activity's managerStack. In that stack, back() drops the top manager and brings the previous one
 * back as sub or main manager, or finishes the activity when none is left. Most helpers
 * dereference context without a null check, so they need a live activity.
 */
package com.ixdevex.pengpeng.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.OnLongItemClickListener;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.TextMenuDialog;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 业务组件基类
 * </p>
 * 子类要实现
 * 1.initData 当前组件进入的时候初始化各种数据的方法
 * 2.handleMessage 子线程和主线程进行通信的方法
 */
public abstract class BaseManager extends Handler {


    public static final int MSG_ENTER_IN_END = -1000;
    public static final int MSG_ENTER_OUT_END = -1001;
    public static final int MSG_BACK_IN_END = -1002;
    public static final int MSG_BACK_OUT_END = -1003;
    public static final int MSG_BACK_SELF_END = -1004;
    public static final int MSG_ENTER_SELF_END = -1005;


    /**
     * 组件内当前正在使用的DC控件
     */
    private BaseDC mainDC;

    public WeakReference<BaseActivity> mContext;
    public BaseActivity context;


    public BaseManager(BaseActivity context) {
        this.mContext = new WeakReference<>(context);
        this.context = mContext.get();
    }

    /**
     * The fragment must be attached to a BaseActivity: another activity type fails the cast, and a
     * detached fragment leaves context null.
     */
    public BaseManager(Fragment fragment) {
        this.mContext = new WeakReference<>((BaseActivity) fragment.getActivity());
        this.context = mContext.get();
    }

    /**
     * 当前组件中使用的主要控件
     */
    public View getMainDC() {
        return mainDC;
    }

    /**
     * 隐藏Loading
     */
    public void dismissLoading() {
        context.dismissLoading();
    }

    /**
     * 调用显示Loading
     */
    public void showLoading() {
        // Each showLoading overload narrows to the next: resource id to text, text to a cancel
        // listener that calls onLoadingCacel, and that to a cancelable loading dialog on the
        // activity.
        showLoading(R.string.request_loading);
    }

    /**
     * 加载中
     *
     * @param resId 指定文本信息的资源ID
     */
    public void showLoading(int resId) {
        showLoading(context.getString(resId));
    }

    /**
     * 加载中
     *
     * @param msg 自定义文本内容
     */
    public void showLoading(String msg) {
        showLoading(msg, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                onLoadingCacel();
            }
        });
    }

    /**
     * 加载中，通过实现onCancel方法，处理Loading消失的事情
     *
     * @param msg      加载中的信息
     * @param listener Loading停止处理监听
     * @see android.content.DialogInterface.OnCancelListener
     */
    public void showLoading(String msg, DialogInterface.OnCancelListener listener) {
        context.showLoading(msg, listener, true);
    }

    public void showLoading(String msg, DialogInterface.OnCancelListener listener, boolean cancelable) {
        context.showLoading(msg, listener, cancelable);
    }

    /**
     * 子线程通过该方法与主线程进行通信
     *
     * @param msg
     */
    @Override
    public abstract void handleMessage(Message msg);

    public Dialog showAlert(String msg) {
        return context.showAlert(msg);
    }

    public Dialog showAlert(String msg, CommonDialog.CommonOnClickListener listener) {
        return context.showAlert(msg, listener);
    }

    public Dialog showAlert(String msg, CommonDialog.CommonOnClickListener top, CommonDialog.CommonOnClickListener listener) {
        // top handles the right button labeled R.string.common_ok and listener the left cancel
        // button; the dialog is titled with R.string.common_remind.
        return context.showDialog(new com.ixdevex.pengpeng.widget.CommonDialog(context, R.style.Translucent_NoTitle).setTitleStr(R.string.common_remind).setDesStr(msg).setLeftButton(R.string.common_cancel, listener).setRightButton(R.string.common_ok, top));
    }

    /**
     * @param msg               提示信息
     * @param rightTextId       第一个按钮显示字样
     * @param leftTextId        第二个按钮显示字样
     * @param listener          第一个按钮处理监听
     * @param leftClickListener 第二个按钮处理监听
     */
    public Dialog showAlert(String msg, int rightTextId, int leftTextId, CommonDialog.CommonOnClickListener listener, CommonDialog.CommonOnClickListener leftClickListener) {
        // The first button is the right one (rightTextId with listener) and the second the left
        // one (leftTextId with leftClickListener).
        return context.showDialog(new com.ixdevex.pengpeng.widget.CommonDialog(context, R.style.Translucent_NoTitle).setTitleStr(R.string.common_remind).setDesStr(msg).setLeftButton(leftTextId, leftClickListener).setRightButton(rightTextId, listener));
    }

    public void onClicked(int clickId) {

    }

    public BaseDC getNowShownDC() {
        return mainDC;
    }

    /**
     * Loading被取消时调用
     */
    public void onLoadingCacel() {
        // Default reaction to the user cancelling the loading dialog; subclasses override it to
        // react to a cancel.
        dismissLoading();
    }

    public void initData() {

    }

    public void showToast(int resId) {
        context.showToast(context.getString(resId));
    }

    public void showToast(String str) {
        context.showToast(str);
    }

    public void showloadingText(String msg) {
        context.showLoadingText(msg, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onLoadingCacel();
            }
        }, true);
    }

    /**
     * 退出组件的时候使用的方法
     *
     * @return 处理成功返回true，出现异常返回false
     */
    public boolean back() {

        final BaseActivity activity = context;
        boolean isHandle;
        try {

            // Trace: with [A, B, C] on the stack, the first pop drops C and two remain, so B is
            // popped and set as sub manager. With [A, B], B is dropped and A becomes main manager.
            // With [A] or an empty stack, the activity is finished.
            if (activity.managerStack.size() > 0) {
                activity.managerStack.pop();
                if (activity.managerStack.size() > 1) {
                    BaseManager manager = activity.managerStack.pop();// 上一个需要显示的。
                    activity.setSubManager(manager);
                } else if (activity.managerStack.size() > 0) {
                    BaseManager manager = activity.managerStack.pop();
                    activity.setMainManager(manager);
                } else {
                    activity.finishOnKeyUp();
                }
            } else {
                activity.finishOnKeyUp();
            }
            isHandle = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as one from a null context, is printed and reported as false
            // instead of propagating.
            isHandle = false;
        }
        return isHandle;
    }

    public boolean backOnKeyDown() {
        boolean isFinish = false;
        back();
        return isFinish;
    }

    public boolean loadingIsShow() {
        boolean isShow = false;
        try {
            // Returns false when there is no activity or no request dialog, or when isShowing
            // throws.
            if (context != null && context.requestDialog != null) {
                isShow = context.requestDialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShow;
    }

    public void setMainDC(BaseDC mainDC) {
        // When the old view sits in a ViewGroup, the new one takes its place there; removeAllViews
        // clears every child of that parent, not only the old view. The field is updated either
        // way, so if the old view is unattached, the new one is not added anywhere.
        if (this.mainDC != null && this.mainDC.getParent() != null && this.mainDC.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) this.mainDC.getParent();
            parent.removeAllViews();
            parent.addView(mainDC);
        }
        this.mainDC = mainDC;
    }

    public void showLongDialog(final String[] menus, final OnLongItemClickListener listener) {
        // Null or empty menus show nothing, and the listener is never called.
        if (menus == null || menus.length == 0) {
            return;
        }
        final TextMenuDialog dialog = new TextMenuDialog(context);
        dialog.setData(menus, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (listener != null) {
                    // The dialog is handed to the listener so it can dismiss it; this callback
                    // itself does not close it.
                    listener.onItemLongClick(position, dialog);
                }
            }
        });
        dialog.show();
    }
}
