/*
 * Wires the list screen to its engine. The constructor builds the DC and the engine and marks all
 * visitors shown. getMainDC shows the loading view and starts a load each time it is called, and
 * handleMessage maps codes 100 to 104 onto engine and DC calls.
 */
package com.ixdevex.pengpeng.robot;

import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.chat.VisitModel;

import java.util.List;

public class RobotListManager extends BaseManager {

	RobotListDC robotListDC;
	RobotListEngine robotListEngine;

	public RobotListManager(BaseActivity context) {
		super(context);

		robotListDC = new RobotListDC(context, R.layout.dc_visit, this);
		setMainDC(robotListDC);

		robotListEngine = new RobotListEngine(this, null);
		// mark all visitors as shown
		robotListEngine.markVisitorsShown();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// 100 carries a row position and 103 a VisitModel; 104 only shows the no-visitors
			// alert while the fallback fetch runs.
			robotListEngine.openChatAt((int) msg.obj);
			break;
		case 101:
			robotListDC.refreshAdapter();
			break;
		case 102:
			dismissLoading();
			List<VisitModel> result = (List<VisitModel>) msg.obj;
			robotListDC.setAdapterDatas(result);
			break;
		case 103:
			VisitModel visitor = (VisitModel) msg.obj;
			if (visitor != null)
				robotListEngine.openChat(visitor);
			break;
		case 104: {
			showAlert(context.getString(R.string.no_visitors));
		}
			break;
		default:
			break;
		}
	}

	@Override
	public View getMainDC() {
		showLoading();

		robotListEngine.loadVisitors();

		return super.getMainDC();
	}
}
