package com.ixdevex.pengpeng.share;

import android.app.Dialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShareDialogFrag$3 implements View.OnClickListener {
	
	final ShareDialogFrag fragment;
	ShareDialogFrag$3(ShareDialogFrag shareDialogFrag){
		this.fragment = shareDialogFrag;
	}
	
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// The dismiss listener runs before the dialog is cancelled, and runs even when no dialog
		// is showing.
		if (fragment.dismissListener != null) {
			fragment.dismissListener.onDismiss();
		}
		Dialog dialog = fragment.getDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
