/*
 * Connects the emotion-package list screen (ExpressionDC) with ExpressionEngine and
 * SingleExpressionEngine through Handler messages. The constructor builds both engines and
 * requests the first package page and the banners; handleMessage then routes each result or user
 * action by its what code to a view update or a new engine call. A purchase is a two-step
 * exchange: message 1009 (points, after a confirm dialog) or 1055 (diamonds, immediate) stores the
 * price and currency in fields, and the later 1010 success message uses them to debit the local
 * balance.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.widget.CommonDialog;

import java.util.List;

public class ExpressionManager extends BaseManager {
	ExpressionEngine expressionEngine;

	/**
	 * Built during field initialisation, so it already exists when the constructor runs setMainDC
	 * on it; it receives this manager as its own manager.
	 */
	public ExpressionDC expressionDc = new ExpressionDC(context, 2130903079, this);

	SingleExpressionEngine singleExpressionEngine;

	// price of the purchase in progress, booked once the purchase succeeds
	private int pendingPrice = 0;
	/**
	 * Set false by message 1009 and true by 1055; read only by 1010 to choose between the diamond
	 * balance and the point balance.
	 */
	private boolean isDiamondBuy;

	public ExpressionManager(BaseActivity context) {
		super(context);
		setMainDC(expressionDc);
		expressionEngine = new ExpressionEngine(this);
		singleExpressionEngine = new SingleExpressionEngine(this, null);
		// Requests page 1 of the package list, the same page argument that message 1003 passes
		// through from a swipe refresh.
		expressionEngine.loadPackages(1);
		expressionEngine.loadBanners();
	}

	public void refresh() {
		expressionEngine.loadPerSetting();
		loadContent();
	}

	/**
	 * Paired with restoreContent; each call registers the view's broadcast receiver, so the two
	 * must alternate.
	 */
	public void loadContent() {
		expressionDc.registerReceiver();
	}

	public void restoreContent() {
		expressionDc.unregisterReceiver();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// arg1 holds the page to load; the view is told the same page before the engine
			// fetches it.
			case 1003: {
				expressionDc.setSwipeRefresh(true);
				expressionDc.setRefresh(msg.arg1);
				expressionEngine.loadPackages(msg.arg1);
				break;
			}
			case 1004:
				expressionDc.setSwipeRefresh(false);
				expressionDc.setExpressDatas((List) msg.obj);
				break;
			case 1020:
				expressionDc.updateLocalStatus((PerSettingModel) msg.obj);
				break;
			case 1009: {
				// Cleared before obj is checked, so a later 1010 debits points even if this
				// message carried no BuyRequest.
				isDiamondBuy = false;
				if (msg.obj != null&&msg.obj instanceof BuyRequest) {
					final BuyRequest request = (BuyRequest) msg.obj;
					final int emotionId = msg.arg2;
					// arg1 is the price and arg2 the package id; the price waits in pendingPrice
					// until 1010 reports success.
					pendingPrice = msg.arg1;
					String title = context.getString(2131165285);
					// The engine buys only after the user confirms the dialog, and the loading
					// indicator appears at that moment.
					showAlert(title, new CommonDialog.CommonOnClickListener() {
						@Override
						public void onClick(CommonDialog dlg) {
							showLoading();
							expressionEngine.buy(request, emotionId, false);
						}
					}, null);
				}
				break;
			}
			case 1010:
				// Example: pendingPrice 300 with isDiamondBuy false calls addPoint(context, -300),
				// shows the points toast and an animated -300; with pendingPrice 0 only the toast
				// appears and no balance changes.
				if (pendingPrice != 0) {
					if (isDiamondBuy) {
						IntegralMallEngine.addDiamond(context, pendingPrice * -1);
						showToast(2131166060);
					} else {
						IntegralMallEngine.addPoint(context, pendingPrice * -1);
						showToast(2131166030);
						PengAnimationUtils.showDelayedToast(this, -pendingPrice, context.getString(2131165507), expressionDc);
					}
				} else {
					showToast(2131166030);
				}
				// obj is expected to be the refreshed PerSettingModel, so the list can show the
				// new owned state.
				expressionDc.updateLocalStatus((PerSettingModel) msg.obj);
				dismissLoading();
				break;
			case 1011:
				showToast(2131166029);
				dismissLoading();
				break;
			case 1033:
				showToast(2131166272);
				dismissLoading();
				break;
			case 1013:
				showToast(2131166449);
				expressionDc.disableSwipeRefresh();
				dismissLoading();
				break;
			case 1034:
				showToast(2131166042);
				dismissLoading();
				expressionDc.disableSwipeRefresh();
				break;
			case 1029:
				expressionDc.setBannerDatas((List) msg.obj);
				break;
			case 1067:
				expressionDc.showVipDialog();
				break;
			case 1068:
                expressionDc.showRechargeDialog();
                dismissLoading();
                break;
			case 1024:
				String packageId = (String) msg.obj;
				singleExpressionEngine.loadPackageDetail(packageId);
				break;
			case 1055: {
				// Unlike 1009 there is no dialog at this level; loading starts and the diamond
				// purchase (last argument true) goes out at once.
				isDiamondBuy = true;
				if (msg.obj != null && msg.obj instanceof BuyRequest) {
					BuyRequest request = (BuyRequest) msg.obj;
					int emotionId = msg.arg2;
					pendingPrice = msg.arg1;
					showLoading();
					expressionEngine.buy(request, emotionId, true);
				}
				break;
			}
			default:
				break;
		}
	}
}
