package com.ixdevex.pengpeng.share;

import com.ixdevex.pengpeng.widget.RequestDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareDialogFrag$1 implements SocializeListeners.SnsPostListener {
	
	final ShareDialogFrag fragment;
	ShareDialogFrag$1(ShareDialogFrag frag){
		fragment =frag;
	}

	@Override
	public void onStart() {

		// A dialog already showing is reused. A hidden leftover one is dismissed and replaced with
		// a fresh one.
		if (fragment.dialog == null || !fragment.dialog.isShowing()) {
			if (fragment.dialog != null) {
				fragment.dialog.dismiss();
			}

			// 添加交互，不能点其他地方取消
			fragment.dialog = new RequestDialog(fragment.getActivity(), 2131492947);
			fragment.dialog.setTitle(fragment.getActivity().getString(2131166826));
			fragment.dialog.setCanceledOnTouchOutside(false);
			// The back key can still cancel it; with no cancel listener, cancelling only hides it.
			fragment.dialog.setCancelable(true);
			fragment.dialog.setOnCancelListener(null);
			fragment.dialog.setOnKeyListener(new ShareDialogFrag$1$1(this));

		}
		// Exceptions from show are ignored so this share callback never fails on them.
		try {
			fragment.dialog.show();
		} catch (Exception e) {
			// 忽略
		}
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
		// Dismissed whatever stCode reports.
		if (fragment.dialog != null) {
			fragment.dialog.dismiss();
		}
	}
}
