/*
 * Runs in-app purchases against the mall backend and two payment SDK factories. createOrder asks
 * the backend for an order and posts a non-string result as message 1057. String results and null
 * are turned into other numeric messages. startPay picks the Weixin or Alipay flow from the
 * runtime type of the payment request. Both flows map SDK status codes to the same manager
 * messages. queryOrder redeems a channel order id, stores the returned per-user setting and VIP
 * expiry in UserConfigs, and posts it as 1060. Loading is dismissed in every response and error
 * callback, but network errors only show a toast.
 */
package com.ixdevex.pengpeng.v3.engine;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.alipay.AliPayFactory;
import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.pay.PayResultCallback;
import com.ixdevex.pay.model.BasePayRequestEntity;
import com.ixdevex.pay.model.BasePayResponseEntity;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.weixin.WeixinPayFactory;
import com.ixdevex.weixin.WeixinRequestEntity;

import java.util.List;

public class ThirdPayBaseEngine  extends MsgBaseEngine {

	private MallDao mallDao;

	/**
	 * String responses from purchaseWithCode are compared with these two codes to pick a message.
	 */
	String pendingCode="E300010";
	String failedCode="E300005";
	public ThirdPayBaseEngine(BaseManager manager){
		super(manager);
		this.mallDao = new MallDaoImpl(manager.context);
	}


	private void startAlipayPay(AlipayRequestEntity alipayRequestEntity){
		BasePayRequestEntity basePayRequestEntity=new BasePayRequestEntity();
		basePayRequestEntity.payEntity=alipayRequestEntity;
		basePayRequestEntity.payInfo="ALIPAY";
		basePayRequestEntity.activity=manager.context;
		AliPayFactory.getInstance().pay(basePayRequestEntity, new PayResultCallback() {
			@Override
			public void currentStatus(BasePayResponseEntity entity) {
				// Status 3 sends nothing. 2 sends message 2, 1 sends 1058 and -1 sends 1074. Any
				// other value, for example 0, falls through to 1059.
				if(entity.status==3){

				}else if(entity.status==2){
					manager.sendEmptyMessage(2);
				}else if(entity.status==1){
					manager.sendEmptyMessage(1058);
				}else if(entity.status==-1){
					manager.sendEmptyMessage(1074);
				}else {
					manager.sendEmptyMessage(1059);
				}
			}
		});
	}

	public void createOrder(int mallItem, int count, String code) {
		mallDao.purchaseWithCode(mallItem, count, code, new DaoResponse.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				manager.dismissLoading();
				// Null becomes 1059. A string equal to pendingCode becomes 1064 and one equal to
				// failedCode becomes 1073; any other string becomes 1059. Any non-string object is
				// forwarded with 1057.
				if (null == response) {
					manager.sendEmptyMessage(1059);
				} else {
					if(response instanceof String){
						if(response.equals(pendingCode)){
							postEmptyMessage(1064);
						}else if(response.equals(failedCode)){
							postEmptyMessage(1073);
						}else{
							manager.sendEmptyMessage(1059);
						}
					}else{
						postMessage(1057, response);
					}
				}
			}
		}, new DaoResponse.ErrorListener() {
			@Override
			public void onError(Object response) {
				manager.showToast(R.string.ppbase_request_fail);
				manager.dismissLoading();
			}
		});
	}

	public void startWeixinPay(WeixinRequestEntity weixinRequestEntity) {
		BasePayRequestEntity basePayRequestEntity=new BasePayRequestEntity();
		basePayRequestEntity.payEntity=weixinRequestEntity;
		basePayRequestEntity.payInfo="WEIXIN";
		basePayRequestEntity.activity=manager.context;

		WeixinPayFactory.getInstance().pay(basePayRequestEntity, new PayResultCallback() {
			@Override
			public void currentStatus(BasePayResponseEntity entity) {
				// Same status-to-message mapping as the Alipay callback; keep the two in step when
				// changing either.
				if(entity.status==3){

				}else if(entity.status==2){
					manager.sendEmptyMessage(2);
				}else if(entity.status==1){
					manager.sendEmptyMessage(1058);
				}else if(entity.status==-1){
					manager.sendEmptyMessage(1074);
				}else {
					manager.sendEmptyMessage(1059);
				}
			}
		});
	}

	/**
	 * Objects of any other type, including null, fail both instanceof checks and are ignored
	 * without a message.
	 */
	public void startPay(Object object){
		if(object instanceof WeixinRequestEntity){
			startWeixinPay((WeixinRequestEntity)object);
		}else if(object instanceof  AlipayRequestEntity){
			startAlipayPay((AlipayRequestEntity) object);
		}
	}

	public void queryOrder(String channelOrderId) {
		mallDao.redeemCode(channelOrderId, new DaoResponse.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				manager.dismissLoading();
				// Null becomes 1065. A non-null result of any type other than PerSettingModel
				// posts nothing, though loading was already dismissed.
				if (response == null) {
					manager.sendEmptyMessage(1065);
				} else {

					if (response instanceof PerSettingModel) {
						UserConfigs.perSetting = (PerSettingModel) response;
						if (UserConfigs.perSetting.isVip == 1) {
							// For VIP users the vip field holds a JSON string whose expireTime is
							// read and saved with the VIP status before the setting is persisted.
							JSONObject vipObj = JSON.parseObject(UserConfigs.perSetting.vip);
							int expireTime = vipObj.getInteger("expireTime");
							UserConfigs.saveVipStatus(VipStatus.VIP, expireTime);
						}
						ExpressionEngine.savePerSetting(manager.context, (PerSettingModel) response);

						postMessage(1060, response);
					}
				}
			}
		}, new DaoResponse.ErrorListener() {
			@Override
			public void onError(Object response) {
				manager.showToast(R.string.ppbase_request_fail);
				manager.dismissLoading();
			}
		});
	}

	/**
	 * 判断是否安装微信客户端
	 *
	 * @param context
	 */
	public boolean isWeixinInstalled(Context context) {

		// Flag 0 requests no extra package details. The list is scanned linearly for an exact
		// package-name match.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packageName = packageInfos.get(i).packageName;
				if (packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
}
