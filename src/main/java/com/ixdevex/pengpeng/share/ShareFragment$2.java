package com.ixdevex.pengpeng.share;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.controller.listener.SocializeListeners;

@NBSInstrumented
class ShareFragment$2 implements AdapterView.OnItemClickListener {
	
	final ShareFragment fragment;
	ShareFragment$2(ShareFragment shareFrag){
		fragment = shareFrag;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);
		// No listener is passed for any platform, so sharing from here never shows a progress
		// dialog. arg2 indexes platforms directly.
		fragment.controller.directShare(fragment.platforms[arg2], (SocializeListeners.SnsPostListener) null);
		NBSEventTraceEngine.onItemClickExit();
	}

}
