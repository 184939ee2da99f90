/*
 * Runs one Alipay payment through a singleton. init stores the activity and reads the order string
 * from the factory's current request entity. pay submits that string to the SDK's PayTask on a new
 * thread and reports status 3 straight away. The SDK result later comes back to the handler as a
 * message, which maps it to status 1, 2 or -1 and reports again through the factory callback. init
 * must succeed before pay, since pay reads the entity that init loads.
 */
package com.ixdevex.alipay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixdevex.alipay.AliPayFactory;
import com.ixdevex.alipay.PayResult;
import com.ixdevex.pay.model.BasePayResponseEntity;

public class AlipayAction {
	private static AlipayAction alipayAction = new AlipayAction();
	
	Activity activity;
	AlipayRequestEntity aliPayEntity;
	
	private AlipayAction(){
		
	}
	
	private void getAlipayRequestEntity(){
		aliPayEntity=(AlipayRequestEntity) AliPayFactory.getInstance().getRequestPayModel().payEntity;
		
	}
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;



	public static AlipayAction getInstance(){
		return alipayAction;
	}
	public void getSDKVersion() {
		PayTask payTask = new PayTask(activity);
		String version = payTask.a();
		Toast.makeText(activity, version, Toast.LENGTH_SHORT).show();
	}

	
	public boolean init(Activity activity){
		this.activity = activity;
		getAlipayRequestEntity();
		// Returns true only for a non-empty order string; pay uses the string unchecked, so
		// callers should only call pay after init returns true.
		if (!TextUtils.isEmpty(aliPayEntity.aliPay)){
			return true;
		}
		return false;
	}
	
	public boolean pay(){
		final String aliPay = aliPayEntity.aliPay;
		Log.e("支付请求参数===", aliPay);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.a(aliPay);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
		
		// Reported as soon as the thread starts, before any SDK result exists; pay returns false
		// in every case.
		setPayResultEntity(3);
		return false;
	}
	
	public void setPayResultEntity(int status){
		// The same entity object is changed and passed on each report, so a callback that keeps
		// the reference will see later statuses.
		basePayResultEntity.status=status;
		AliPayFactory.getInstance().getCallback().currentStatus(basePayResultEntity);
	}
	/**
	 * 支付实体类
	 */
	BasePayResponseEntity basePayResultEntity=new BasePayResponseEntity();
	
	
	/**
	 * Created with Handler's no-argument constructor while the singleton is built, so messages are
	 * handled on the looper of the thread that first loads this class.
	 */
	MyHandler mHandler=new MyHandler();
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					setPayResultEntity(1);
				} else {
					// Mapping: "9000" gives 1, "6001" gives 2, and any other status, including
					// null, gives -1.
					if (TextUtils.equals(resultStatus, "6001")) {
						setPayResultEntity(2);
					} else {
						setPayResultEntity(-1);
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	}
	
}
