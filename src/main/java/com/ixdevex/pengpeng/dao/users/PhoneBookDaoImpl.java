/*
 * Uploads contacts to the server and keeps the contacts the server did not confirm in a local
 * database under Configs.userRootDir. uploadPhoneBook converts the list with buildPhoneBookJson.
 * On a successful response it removes each confirmed number from the caller's list, then passes
 * the remainder to cachePhoneBook.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.friends.PhoneBookModel;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookDaoImpl extends DbOrNetCommonDao {

	public PhoneBookDaoImpl(Context context) {
		super(context);
	}
	
	/**
	 *  构建通讯录json
	 */
	private JSONArray buildPhoneBookJson(List<PhoneBookModel> list) {
		// Returns null, not an empty array, for a null or empty list. The mobile field is
		// normalized while pbjson keeps only the trimmed original: "123-456 7890" becomes
		// "1234567890" in mobile but stays "123-456 7890" in phone. A contact whose put fails is
		// left out of the array.
		JSONArray arr = null;
		if (list == null || list.size() == 0) return arr;
		int len = list.size();
		arr = new JSONArray();
		for (int i = 0; i < len; i++) {
			JSONObject json = new JSONObject();
			try {
				json.put("mobile", list.get(i).getMobile().trim().replace(" ", "").replace("-", ""));
				json.put("name", list.get(i).getName());
				JSONObject pbJson = new JSONObject();
				JSONArray phones = new JSONArray();
				phones.put(list.get(i).getMobile().trim());
				pbJson.put("phone", phones);
				json.put("pbjson", pbJson);
				arr.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}
	
	/**
	 * 缓存手机通讯录
	 */
	public void cachePhoneBook(List<PhoneBookModel> list) {
		// Writes only into an empty table. If any contact is already cached, the call returns
		// without saving, so an existing cache is never replaced or merged.
		if (list == null || list.size() == 0) return;
		DbDaoImpl dbDao = new DbDaoImpl(context, Configs.userRootDir);
		List<PhoneBookModel> listTem = dbDao.findAll(PhoneBookModel.class);
		if (listTem != null && listTem.size() != 0) return;
		dbDao.saveOrUpdateAll(list);
	}
	
	/**
	 * A null or empty list returns without sending anything and without calling the listener. The
	 * passed list is modified in place when the server confirms numbers.
	 */
	public void uploadPhoneBook(final List<PhoneBookModel> phoneBooks, final DaoResponse.Listener<Boolean> lis) {
		if (phoneBooks == null || phoneBooks.size() == 0) return;
		RequestModel request = new RequestModel();
		request.url = "https://service.app.example/importPhoneBook/";
		request.context = context;
		request.params = new JSONObject();
		try {
			request.params.put("uid", UserConfigs.getUserId());
			request.params.put("data", buildPhoneBookJson(phoneBooks));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A 15-second timeout with one retry.
		request.timeout = 15 * 1000;
		request.maxRetries = 1;
		request.priority = Request.Priority.HIGH;
		RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
			
			private Json json = null;
			
			@Override
			public Object parseOther(String responseString) {
				Boolean result = null;
				if (!TextUtils.isEmpty(responseString)) {
					json = new Json(responseString);
				}

				// result stays null unless the code is OK. An OK response gives true even when
				// data or phoneuid is absent, in which case nothing is removed or cached.
				if (json != null && (BaseModel.isCodeOK(json.getString("code")))) {
					Json[] uids=null;
					if(json.getJson("data")!=null){
						uids = json.getJson("data").getJsonArray("phoneuid");
					}
					//已更新到服务器上在本地移除
					if (uids != null) {
						
				    	int size=uids.length;
				    	for (int i = 0; i < size; i++) {
				    		
				    		String phone=uids[i].getString("phone");
					    	// Only the first contact whose raw mobile equals the returned phone is
					    	// removed; the break ends the loop right after the removal.
					    	for (PhoneBookModel item : phoneBooks) {
								if(item.getMobile().equals(phone)){
									phoneBooks.remove(item);
									break;
								}
							}
						}
						
						cachePhoneBook(phoneBooks);
					}
		    		result = true;
				}
				
				return result;
			}
		}, lis);
	}

}
