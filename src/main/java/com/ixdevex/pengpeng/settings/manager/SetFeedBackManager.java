/*
 * Runs the feedback screen: the controller posts a FeedbackRequest as message 100, the engine
 * submits it, and codes 101 or 102 report the outcome back to the controller, 102 also showing a
 * success alert.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.request.FeedbackRequest;
import com.ixdevex.pengpeng.settings.dc.SetFeedBackDC;
import com.ixdevex.pengpeng.settings.engine.SetFeedBackEngine;

public class SetFeedBackManager extends BaseManager {
	SetFeedBackEngine feedBackEngine;
	public SetFeedBackDC feedBackDc;

	public SetFeedBackManager(BaseActivity baseActivity) {
		super(baseActivity);
		boolean clicked = false;
		// The boolean extra KEY0 is handed to the controller; it stays false when there is no
		// intent or no such extra.
		if (baseActivity.getIntent()!=null) {
			clicked = baseActivity.getIntent().getBooleanExtra("KEY0", false);
		}

		// The controller is created after the extra is read because its constructor takes that
		// flag.
		feedBackEngine = new SetFeedBackEngine(this, null);
		feedBackDc = new SetFeedBackDC(context, R.layout.dc_set_feedback, this,clicked);
		setMainDC(feedBackDc);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			feedBackEngine.submitFeedback((FeedbackRequest) msg.obj);
			break;
		case 101:
			feedBackDc.showSubmitResult(msg.what);
			break;
		case 102:
			showAlert(context.getString(R.string.feedback_success));
			feedBackDc.showSubmitResult(msg.what);
			break;
		default:
			break;
		}
	}

}
