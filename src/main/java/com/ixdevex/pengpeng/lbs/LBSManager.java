/*
 * Obtains location fixes from the location SDK, keeps the newest one in lastLocation and drives
 * its upload through LBSEngine, all by messages on this Handler. An accepted fix is stored and
 * message 1 is sent; message 1 starts the upload. The engine answers success with message 2, which
 * marks the record confirmed and writes its address into the user's profile row. Message 3 is a
 * self-rescheduling timer that asks for one more fix while an activity is in the foreground;
 * restartLocating starts it again after it stops.
 */
package com.ixdevex.pengpeng.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LBSManager extends Handler implements TencentLocationListener {
	Context	context	= PengpengApplication.getInstance();

	/**
	 * Field initializers, including lastLocation, engine and both intervals, run before this body,
	 * so they are ready when initLocation uses them; Handler() binds to the calling thread's
	 * Looper.
	 */
	public LBSManager() {
		initLocation();
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		long time = location.getTime();
		LBSModel lm = new LBSModel();
		// The stored record is compared with the new fix; state 0 means the last saved fix has not
		// yet been confirmed by the server.
		lm.readFromFile(context, UserConfigs.getUserId());
		// A fix is accepted when no upload has started yet, when the previous one is unconfirmed,
		// or when it lies more than 0.5 km from the stored one; once uploads have begun, a
		// confirmed record within 0.5 km causes the fix to be skipped.
		if (!uploading || lm.getState() == 0 || LBSEngine.distance(lat, lon, lm.getLat(), lm.getLon()) > 0.5) {
			this.lastLocation.setLat(lat);
			this.lastLocation.setLon(lon);
			this.lastLocation.setState(0);
			this.lastLocation.setTime(time);
			this.lastLocation.setAccuracy(location.getAccuracy());
			this.lastLocation.setProvider(location.getProvider());
			this.lastLocation.setNation(location.getNation());
			this.lastLocation.setProvince(location.getProvince());
			this.lastLocation.setCity(location.getCity());
			this.lastLocation.setDistrict(location.getDistrict());
			this.lastLocation.setTown(location.getTown());
			this.lastLocation.setVillage(location.getVillage());
			this.lastLocation.setStreet(location.getStreet());
			this.lastLocation.setStreetNo(location.getStreetNo());
			// 先以空uid保存一次，再以当前用户uid保存一次
			this.lastLocation.setUid("");
			// The empty-uid save writes under the plain "uid" key, which is the key
			// LBSModel.readFromFile reads back in the next callback.
			this.lastLocation.saveToFile(context);
			this.lastLocation.setUid(UserConfigs.getUserId());
			this.lastLocation.saveToFile(context);
			this.sendEmptyMessage(1);
			LogInfo.log("lbs to submit");
		} else {
			LogInfo.log("lbs to give up");
		}
		try {
			// Stops updates after one fix, so each request yields a single callback; message 3
			// requests the next one.
			locationManager.removeUpdates(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// Uploads only when the record carries a user id, which the second save in
				// onLocationChanged sets.
				if (!TextUtils.isEmpty(lastLocation.getUid())) {
					// This class sets uploading to true here and resets it nowhere, so from the
					// first upload on, message 3 uses the longer active interval.
					uploading = true;
					engine.uploadLocation(lastLocation);
				}
				break;
			case 2:
				// Applies only while the record still belongs to the signed-in user; state 1 marks
				// it confirmed, so a later fix nearby is skipped.
				if (lastLocation.getUid().equals(UserConfigs.getUserId())) {
					lastLocation.setState(1);
					lastLocation.saveToFile(context);
					DbDao dao = UserConfigs.getUserDao();
					ProfileModel profile = new ProfileModel();
					profile.setUid(lastLocation.getUid());
					profile.location = lastLocation.getAddress().toString();
					dao.updateByColumn(profile, "uid", lastLocation.getUid(), "location");
				}
				break;
			case 3:
				try {
					// The timer chain stops when there is no top activity, when the app has moved
					// to the background, or when the SDK failed to initialize; an exception here
					// is swallowed and also ends the chain.
					if (PengpengApplication.getTopActivity() != null && !PengpengApplication.getTopActivity().isAppMovedBack() && locationManager != null) {
						locationManager.requestLocationUpdates(locationRequest, this);
						if (uploading) {
							// 300 seconds once an upload has started, 30 seconds before that.
							sendEmptyMessageDelayed(3, activeIntervalMs);
						} else {
							sendEmptyMessageDelayed(3, idleIntervalMs);
						}
					} else {
						LogInfo.log("定位取消,取消定时");
					}
				} catch (Exception e) {
				}
				break;
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	private void initLocation() {
		try {
			// Checks whether the native library can be found through the app's class loader, which
			// this cast assumes is a BaseDexClassLoader.
			String srcPath = ((BaseDexClassLoader) getClass().getClassLoader()).findLibrary("tencentloc");
			LogInfo.log("lbsManager.initlbs=" + srcPath);
			if (srcPath == null) {
				String dstPath = context.getFilesDir().getAbsolutePath() + "/libtencentloc.so";
				File dstFile = new File(dstPath);
				InputStream ins = context.getAssets().open("libtencentloc.so");
				// The asset is copied when the target file is missing or its size differs from the
				// bytes available in the asset stream; it is then loaded by absolute path, and the
				// error event records that this fallback copy was used.
				if (!dstFile.exists() || dstFile.length() != ins.available()) {
					FileOutputStream fos = context.openFileOutput(dstFile.getName(), Context.MODE_PRIVATE);
					byte[] buffer = new byte[ins.available()];
					ins.read(buffer, 0, buffer.length);
					fos.write(buffer, 0, buffer.length);
					fos.close();
				}
				ins.close();
				System.load(dstFile.getAbsolutePath());
				StatisticsManager.logError(context, new Exception("cantFind.tencentloc.copy.by.pengpeng"));
			}
		} catch (Exception e) {
			// If reporting the error itself fails, the method returns before creating the location
			// manager, leaving locationManager null, so message 3 and restartLocating do nothing.
			try {
				e.printStackTrace();
				StatisticsManager.logError(context, e);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}
		try {
			locationManager = TencentLocationManager.getInstance(context);
			locationRequest = TencentLocationRequest.create();
			locationRequest.setAllowCache(true);
			locationRequest.setInterval(0);
			locationRequest.setRequestLevel(3);
			// Requests the first fix and schedules the first timer tick after the idle interval.
			locationManager.requestLocationUpdates(locationRequest, this);
			sendEmptyMessageDelayed(3, idleIntervalMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void restartLocating() {
		// The hasMessages check keeps a second timer chain from starting while one is already
		// pending.
		if (!hasMessages(3) && locationManager != null) {
			LogInfo.log("定位重启,开始定时");
			sendEmptyMessageDelayed(3, 5000);
		}
	}

	private TencentLocationManager	locationManager;
	private TencentLocationRequest	locationRequest;
	private LBSModel				lastLocation	= new LBSModel();
	private LBSEngine				engine			= new LBSEngine(this);
	/**
	 * True once an upload has started; it selects the timer interval and relaxes the acceptance
	 * test in onLocationChanged.
	 */
	private boolean					uploading		= false;
	private int						activeIntervalMs	= 1000 * 300;
	private int						idleIntervalMs	= 1000 * 30;
}
