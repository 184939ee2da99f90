/*
 * Runs a one-tap login for the init screen: a token copied to the clipboard is checked, the
 * matching profile is fetched, and the user is either logged in at once or asked to set a password
 * first. Progress is kept in the "onelogin" preferences under "step": "0" means nothing pending,
 * "1" means a password must still be set (token, uid and gender saved), and "2" means a password
 * was set (uid and hashed password saved). checkClipboardToken is the entry point and must run
 * before any login, because it is the only place userDao is assigned. Failures set loginFailed and
 * reach InitActivity only when notifyOnFail is true.
 */
package com.ixdevex.pengpeng.init.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.dao.setting.SettingDao;
import com.ixdevex.pengpeng.dao.setting.SettingDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.init.activity.InitActivity;
import com.ixdevex.pengpeng.init.regfloater.InitRegPopup;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.model.user.UserLoginRequestModel;
import com.ixdevex.pengpeng.settings.engine.SetChangePhoneEngine;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one-login state shared by the async callbacks; loginFailed stops enterMainIfLoggedIn
 * from leaving the init screen.
 */
public class OneLoginManager extends BaseManager {
	  UserDao userDao;
	  public boolean loginFailed = false;
	  public boolean notifyOnFail = false;
	  InitRegPopup regPopup;
	  String uid;
	  InitRegPopup secondaryRegPopup;
	  PreferenceUtil prefs;
	  String clipToken = null;
	  SettingDao settingDao;
	  SetChangePhoneEngine changePhoneEngine;
	  public InitActivity initActivity;

    /**
     * The cast means this manager can only be built from an InitActivity; any other BaseActivity
     * throws ClassCastException here.
     */
    public OneLoginManager(BaseActivity context) {
		super(context);
		initActivity = (InitActivity) context;

		prefs = new PreferenceUtil(this.context);
		prefs.open("onelogin");
		
		settingDao = new SettingDaoImpl(this.context);
		changePhoneEngine = new SetChangePhoneEngine(this, null);
	}
    
    /**
     * Resets the step to "0" before checking, so a finished or abandoned flow never resumes on the
     * next launch; it moves to MainActivity only when id, token and password are all stored and
     * the last login did not fail.
     */
    final void enterMainIfLoggedIn() {
    	prefs.putStringAndCommit("step", "0");
    	
    	if (!TextUtils.isEmpty(UserConfigs.getUserId()) && !TextUtils.isEmpty(UserConfigs.getUserToken())
					&& !TextUtils.isEmpty(UserConfigs.getUserPass())) {
			if (!loginFailed) {
				Intent intent = new Intent(context, MainActivity.class);
				context.startActivityAnimation(intent);
				context.finish();
			}
		}
    }
    
    /**
     * Logs in with the "pp_"-prefixed id and sends the stored location. On success it saves the
     * session into UserConfigs, connects the chat client and enters the main screen; on failure it
     * only marks loginFailed and notifies if asked.
     */
    private void loginWithCredentials(final Context context, String id, String pass) {
    	
    	UserLoginRequestModel loginModel = new UserLoginRequestModel();
		LBSModel lbsModel = new LBSModel();
		lbsModel.readFromFile(context, "");
		
		// A missing location reads as 0, so "0.00" is sent instead of "0.0".
		String lon = lbsModel.getLon() != 0 ? String.valueOf(lbsModel.getLon()) : "0.00";
		String lat = lbsModel.getLat() != 0 ? String.valueOf(lbsModel.getLat()) : "0.00";
		
		loginModel.setLoginId("pp_" + id);
		loginModel.setPassword(pass);
		loginModel.setZip_latitude(lat);
		loginModel.setZip_longtitude(lon);
		
		showLoading();

		userDao.login(loginModel, new DaoResponse.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject responseData) {
				dismissLoading();
				
				if (responseData != null) {
					// handle response:
					LogInfo.log("login", "login response received");
					InitLoginRsModel loginModel = new InitLoginRsModel();
					loginModel.parseJson(new Json(responseData.toString()));
					if (loginModel.isCodeOK()) {
						
						// saves user data
						UserConfigs.setLoginState(true);
						// The saved user id, token and password are what enterMainIfLoggedIn
						// checks, so they must be stored before it is called below.
						UserConfigs.setLoginType(0);
						UserConfigs.setUserId(loginModel.getUid());
						UserConfigs.setUserToken(loginModel.getUserToken());
						UserConfigs.setUserName(loginModel.getUsername());
						UserConfigs.setUserGender(loginModel.getGender());
						UserConfigs.setUserAvatar(loginModel.getAvatar());
						UserConfigs.setUserPass(loginModel.getPassword());
						
						// connect to chat server
						ImDaoImpl.getInstance(context).connect();

						loginFailed = false;

						// 自动登录流程
				    	if("2".equals(prefs.getString("step", "0"))) {
				    		enterMainIfLoggedIn();
				    	} else {
				    		enterMainIfLoggedIn();
				    	}

				    	loginFailed = false;
					} else {
						loginFailed = true;
						
						if (notifyOnFail)
							initActivity.onOneLoginFailed();
					}
				} else {
					loginFailed = true;
					
					if (notifyOnFail)
						initActivity.onOneLoginFailed();
				}
			}
		});
    }

	@Override
	public void handleMessage(Message msg) {
		// Case 1002 closes the password popup and tries to enter the main screen.
		switch (msg.what) {
		case 1003:
			showToast(2131166136);
			break;
			
		case 9001:
			showToast(2131166143);
			break;

		case 1002:
			if(regPopup != null) regPopup.dismiss();
			enterMainIfLoggedIn();
			break;
		}
	}

    /**
     * Chooses a path from the saved step: "1" reopens the password popup after 300 ms, "2" logs in
     * again from saved credentials, and anything else reads the clipboard. Any exception,
     * including a failed substring below, ends in the outer catch as a login failure.
     */
    public void checkClipboardToken(final ClipboardManager clipboard) {
        try {
        	
        	userDao = new UserDaoImpl(context);
        	
        	String step = prefs.getString("step", "0");
        	
        	if("1".equals(step)) {
        		
        		// 第一次登录会弹出填写密码弹框，密码设置成功本地存储，第二次回来就直接登录
        		postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							showRegPopup(prefs.getString("token", ""), prefs.getString("uid", ""), prefs.getString("gender", "M"));
						} catch (Exception e) {
							e.printStackTrace();
							initActivity.onOneLoginFailed();
						}
					}
				}, 300);
        		
        	} else if("2".equals(step)) {
        		
        		// 第二次进入就直接登录: 
        		loginWithCredentials(context, prefs.getString("uid", ""), prefs.getString("password", ""));
        		
        	} else {
        		
        	    // An empty clipboard is a silent failure; notifyOnFail is not consulted on these
        	    // early returns.
        	    ClipData c = clipboard.getPrimaryClip();

        	    if (c == null) { // 直接进行登录流程:
        	    	loginFailed = true;
        	    	return;
        	    }
        	    
		    LogInfo.log("cData", c.getDescription().toString());
		    		    
		    int t = c.getItemCount();
		    
		    // The clipboard has no items
		    if (t == 0) {
		    	loginFailed = true;
		    	return;
		    }
		    
		    // Gets the clipboard as text.
		    for(int i = 0;i < t;i++) {
			    CharSequence text = c.getItemAt(i).getText();
			    
			    clipToken = null;
			    
			    if(text == null) {
			    	loginFailed = true;
			    	return;
			    }
			    
			    // Only text containing "pp" is treated as a token.
			    clipToken = text.toString().trim();
			    
			    if(clipToken != null && clipToken.contains("pp")) {
			    	int len = clipToken.length();
			    	// The last four characters are a check code and the rest is the body. For
			    	// "abcpp1234" the body is "abcpp" and the code is "1234", and it passes only
			    	// if MD5 of "abcpp" ends in "1234". Text of 2 or 3 characters makes the start
			    	// index negative and throws.
			    	String token = clipToken.substring(0, len - 4);
			    	String key = MD5.encode(token);
			    	String md5 = clipToken.substring(len - 4);
			    	
			    	LogInfo.log("token", "clipboard token checked");
			    	
			    	if(key.endsWith(md5)) {
			    		
						// remove from clipboard
						clipboard.setText("");
				        
			    		showloadingText(context.getString(2131166005));
			    		
			    		StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_one_login_register_active"));
			    		
			    		// The full token, check code included, is sent to fetch the profile.
			    		userDao.getUserProfileJson(clipToken, new DaoResponse.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject responseData) {
								dismissLoading();
								
				    			if(responseData != null) {
				    				JSONObject data;
				    				try {
				    					// Any response code other than "N000000" is a failure and
				    					// stops before the data is read.
				    					if(!"N000000".equals(responseData.getString("code"))) {
				    						loginFailed = true;
				    						if (notifyOnFail)
				    							initActivity.onOneLoginFailed();
				    						return;
				    					}
				    					
										data = responseData.getJSONObject("data");
										
										uid = data.getString("uid");
										String password = data.getString("password");
										String source = data.getString("source");
										String gender = data.getString("gender");
										
										if(source != null) {
											Map<String, String> map = new HashMap<String, String>();
											map.put("sourceType", StatisticsManager.getCodeMessage(context, source));
											StatisticsManager.onEventHappenType(new StatisticsModel(context, 
													"e_one_login_source", map));
										}
										
										// With no password on the account, the token, uid and
										// gender are saved under step "1" before the popup opens,
										// so a restart can reopen it.
										if(password == null || password.equals("")) { // 注册补充密码流程
											prefs.putString("step", "1");
											prefs.putString("token", clipToken);
											prefs.putString("uid", uid);
											prefs.putString("gender", gender);
											prefs.commit();
											showRegPopup(clipToken, uid, gender);
										} else { // 直接登录流程:
											// The server password is passed as-is, while the step
											// "2" path passes the MD5 hash saved by registerUser.
											loginWithCredentials(context, uid, password);
										}
									} catch (JSONException e) {
										loginFailed = true;
										e.printStackTrace();
										if (notifyOnFail)
											initActivity.onOneLoginFailed();
									}
				    			} else  {
				    				loginFailed = true;
									if (notifyOnFail)
										initActivity.onOneLoginFailed();
				    			}
				    		}
			    		});
			    	} else {
			    		loginFailed = true;
			    		if (notifyOnFail)
							initActivity.onOneLoginFailed();
			    	}
			    } else {
			    	loginFailed = true;
					if (notifyOnFail)
						initActivity.onOneLoginFailed();
			    }
		    }
        	}
		    
		} catch (Exception e) {
			loginFailed = true;
			e.printStackTrace();
			
			loginFailed = true;
			if (notifyOnFail)
				initActivity.onOneLoginFailed();
		}
    }

	/**
	 * Opens the set-password popup. Its callback reads param[1] as the password and param[2] as
	 * the gender; registerUser runs only when the password is non-empty, 6 to 18 characters long
	 * and contains no spaces.
	 */
	public void showRegPopup(final String token, final String uid, final String gender) {
		
		// note: set pwd popup in first login
		regPopup = new InitRegPopup(context, new InitRegPopup.OnRegListener() {
			@Override
			public void onRegister(int type, String... param) {
				
				if (param[1] == null || "".equals(param[1]))
					showToast(2131166141);
				else if (param[1].length() < 6 || param[1].length() > 18)
					showToast(context.getResources().getString(2131166569));
				else if (param[1].trim().length() != param[1].length() || param[1].indexOf(' ') > 0)
					showToast(context.getString(2131166419));
				else
					registerUser(token, uid, param[1], param[2]);
			}
		}, null);
		
    	regPopup.setGender(gender);
    	// A fresh View is built only to anchor the popup.
    	View view = new View(initActivity);
    	regPopup.show(view, 1);
    	regPopup.setUid(uid);
	}

	/**
	 * Sets the password for the uid with the clipboard token. On success the popup closes, step
	 * "2" is saved with the MD5 of the password, and login runs with those saved values. A null or
	 * false response only hides the loading indicator and leaves the popup open for another try.
	 */
	public void registerUser(final String token, final String uid, final String password, final String gender) {
		// show loading progress
		showLoading();
		
		// reset the user password
		new UserDaoImpl(context).resetPassword(token, uid, password, gender, new DaoResponse.Listener<Boolean>() {
			@Override
			public void onResponse(Boolean responseData) {
				dismissLoading();
				
				// A null response counts as failure.
				boolean isSuccess = responseData == null ? false : responseData;
				if(isSuccess) {
					StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_one_login_modify_password"));
					if(regPopup != null) regPopup.dismiss();
					
					prefs.putString("step", "2");
					prefs.putString("uid", uid);
					prefs.putString("password", MD5.encode(password));
					prefs.putString("gender", gender);
					prefs.commit();
					
					loginWithCredentials(context, prefs.getString("uid", ""), prefs.getString("password", ""));
				}
			}
		});
	}
}
