package com.ixdevex.pengpeng.share;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShareDialogFrag$2 implements AdapterView.OnItemClickListener {
	
	final ShareDialogFrag fragment;
	ShareDialogFrag$2(ShareDialogFrag shareDialogFrag){
		this.fragment = shareDialogFrag;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
		// Only platform 24 gets the post listener, so only that share shows the progress dialog.
		// arg2 indexes platforms directly.
		fragment.controller.directShare(fragment.platforms[arg2], fragment.platforms[arg2] == 24 ? fragment.postListener : null);
		NBSEventTraceEngine.onItemClickExit();
	}
}
