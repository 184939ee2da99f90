/*
 * Fetches a user's game statistics from a server by uid and merges them with localized label,
 * dimension and category rows from a local SQLite database into one UserGameProfile.
 * loadGameProfile builds the request. Its parser callback splits the JSON data into truth-label,
 * dare-label and personality-score maps plus two category strings. Each map is joined with the
 * matching local rows, keeping only rows whose id has a numeric count, and the category strings
 * are parsed into per-category totals. The four resulting lists are sorted and set on the profile
 * that is returned from the parser.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalCategoryModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserDareLaModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserTruLaModel;
import com.ixdevex.pengpeng.model.personalcustom.UserGameProfile;
import com.ixdevex.pengpeng.model.preload.multi.MDareLabel;
import com.ixdevex.pengpeng.model.preload.multi.MGameCategory;
import com.ixdevex.pengpeng.model.preload.multi.MPersDimession;
import com.ixdevex.pengpeng.model.preload.multi.MTruthLabel;
import com.ixdevex.pengpeng.model.preload.personcustomset.MyPersonDimensionModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.util.IOUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGameProfileDaoImpl extends DbOrNetCommonDao implements UserGameProfileDao {

	/**
	 * The context given here is kept by the superclass and read back as context when
	 * buildProfileRequest fills the request.
	 */
	public UserGameProfileDaoImpl(Context c) {
		super(c);
	}

	/**
	 * Matches on the decimal text of each integer category, so "3" finds the row with category 3;
	 * returns null when nothing matches or either argument is null.
	 */
	private String getCategoryName(String category,
			List<MGameCategory> listgc) {
		if (listgc == null || category == null) {
			return null;
		}
		for (MGameCategory g : listgc) {
			if (category.equals(g.category + "")) {
				return g.categoryname;
			}
		}
		return null;
	}

	/**
	 * Reads distinct category ids and names for the configured language and type 1. Returns an
	 * empty list when the table is missing, and keeps rows read before a failing row, because the
	 * exception ends the loop but not the method.
	 */
	private List<MGameCategory> loadGameCategories(DbDao mp) {
		List<MGameCategory> categoryList = new ArrayList<>();
		try {
			if (mp.tableExists(MGameCategory.class)) {
				String sql = "select  distinct category , categoryname from multi_language_game_category where language='"
						+ Configs.language + "' and type='1'";
				// The cursor is closed in the finally block even when a row fails to parse.
				Cursor cu = mp.rawQuery(sql);
				try {
					while (cu.moveToNext()) {
						MGameCategory c = new MGameCategory();
						c.setCategory(Integer.valueOf(cu.getString(cu
								.getColumnIndex("category"))));
						c.setCategoryname(cu.getString(cu
								.getColumnIndex("categoryname")));
						categoryList.add(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(cu);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}


	/**
	 * Each entry has the form "id":"count", with optional quotes. allCategoryarray fills myAll and
	 * categoryarray fills myRight, both keyed by category id, so repeated ids are summed into one
	 * model.
	 */
	private List<PersonalCategoryModel> buildCategoryModels(String[] categoryarray,
			String[] allCategoryarray, String uid, List<MGameCategory> listgc) {
		List<PersonalCategoryModel> list = new ArrayList<PersonalCategoryModel>();
		if (categoryarray == null | allCategoryarray == null) {
			return list;
		}

		int leng = allCategoryarray.length;
		Map<String, PersonalCategoryModel> map = new HashMap<String, PersonalCategoryModel>();
		if (leng > 0) {
			for (int i = 0; i < leng; i++) {
				PersonalCategoryModel p = null;
				// For the entry "3":"5", cs holds the quoted "3" and "5"; stripping quotes gives
				// category 3 and count 5, and the last element is always taken as the count.
				String[] cs = allCategoryarray[i].split(":");
				String category = cs[0].replace("\"", "");
				if (category.indexOf(":") != -1) {
					category = category.split(":")[0];
				}
				String myAll = cs[cs.length - 1].replace("\"", "");
				if (!TextUtils.isEmpty(myAll)) {
					// A second entry for an id adds to the stored total, so counts 5 then 2 for
					// category 3 yield myAll 7.
					if (map.containsKey(category)) {
						map.get(category).setMyAll(
								String.valueOf((Integer.parseInt(map
										.get(category).getMyAll()) + Integer
										.parseInt(cs[cs.length - 1].replace(
												"\"", "")))));
					} else {
						p = new PersonalCategoryModel();
						p.setCategory(category);
						p.setCategoryName(getCategoryName(category, listgc));
						p.setMyAll(cs[cs.length - 1].replace("\"", ""));
						p.setUid(uid);
						p.setContactId(uid);
						map.put(p.getCategory(), p);
					}
				}
			}
		}
		leng = categoryarray.length;
		if (leng > 0) {
			for (int i = 0; i < leng; i++) {

				PersonalCategoryModel p = null;
				String[] cs = categoryarray[i].split(":");
				String category = cs[0].replace("\"", "");
				if (category.indexOf(":") != -1) {
					category = category.split(":")[0];
				}
				String myRight = cs[cs.length - 1].replace("\"", "");
				if (!TextUtils.isEmpty(myRight)) {

					// Ids that appear only in this array create a model with myRight set and myAll
					// left unset.
					if (map.containsKey(category)) {
						map.get(category).setMyRight(
								String.valueOf((Integer.parseInt(map
										.get(category).getMyRight()) + Integer
										.parseInt(cs[cs.length - 1].replace(
												"\"", "")))));

					} else {
						p = new PersonalCategoryModel();
						p.setCategory(category);
						p.setCategoryName(getCategoryName(category, listgc));
						p.setMyRight(cs[cs.length - 1].replace("\"", ""));
						p.setUid(uid);
						p.setContactId(uid);

						map.put(p.getCategory(), p);
					}

				}
			}
			// The map is copied into the list only inside this branch, so an empty categoryarray
			// gives an empty list; HashMap order is arbitrary, and the caller sorts the result
			// afterwards.
			for (String key : map.keySet()) {
				try{
					list.add(map.get(key));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Builds one model per local dimension that has a numeric count in proflieMap. Dimensions
	 * without one are dropped, so the list can be shorter than listPersDim.
	 */
	private void fillDimensionModels(String uid,
			Map<String, String> proflieMap,
			List<MPersDimession> listPersDim,
			List<MyPersonDimensionModel> list) {
		if (listPersDim != null && listPersDim.size() > 0
				&& proflieMap != null) {
			for (MPersDimession m : listPersDim) {
				MyPersonDimensionModel model = new MyPersonDimensionModel();
				model.dimensionId = m.dimensionId;
				model.dimensionName = m.dimensionName;
				try {
					String count = proflieMap.get("" + m.dimensionId);
					model.setCount(Integer.valueOf(count));
				} catch (Exception e) {
					model = null;
				}
				if (model != null) {
					list.add(model);
				}
			}
			if (list != null && list.size() > 0) {
				int size = list.size();
				// 相邻两个维度为一组，按两者计数之比分配百分比
				for (int index = 0; index < size; index = index + 2) {
					try {
						MyPersonDimensionModel one = list.get(index);
						// The partner count is looked up in the map under dimensionId + 1, not
						// taken from the list. Counts 3 and 1 give 300 / 4 = 75 and the partner
						// gets 25; integer division truncates, so 1 and 2 give 33 and 67.
						int ba = (one.count * 100)
								/ (one.count + Integer.valueOf(proflieMap
								.get("" + (one.dimensionId + 1))));
						one.percent = ba;

						MyPersonDimensionModel two = list
								.get(index + 1);
						two.percent = 100 - one.percent;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copies each local truth label's name, gender and id, and keeps it only when proflieMap holds
	 * a numeric count under the label id; a missing key makes Integer.valueOf throw, and that
	 * label is dropped.
	 */
	final void fillTruthLabels(String uid,
			Map<String, String> proflieMap,
			List<MTruthLabel> listTruth,
			List<PersonalUserTruLaModel> listPersonalUserTruthModel) {
		if (listTruth != null && listTruth.size() > 0
				&& proflieMap != null) {
			for (MTruthLabel m : listTruth) {
				PersonalUserTruLaModel model = new PersonalUserTruLaModel();
				model.setLabelName(m.labelName);
				model.setGender(m.gender);
				model.setLabelId(m.labelId);
				model.setUid(uid);
				try {
					model.setCount(Integer.valueOf(proflieMap.get(""
							+ m.labelId)));
				} catch (Exception e) {
					model = null;
				}
				if (model != null) {
					listPersonalUserTruthModel.add(model);
				}
			}
		}
	}

	/**
	 * Strips the braces from an object-like string and splits on commas, so {"3":"5","4":"2"}
	 * becomes two entries. Returns null for empty input or text with no colon, and a one-element
	 * array when there is no comma.
	 */
	final String[] splitEntries(String entryRow) {
		String[] entry = null;
		if (!TextUtils.isEmpty(entryRow)) {
			String tmp = entryRow.replace("{", "").replace("}", "");
			if (tmp.indexOf(":") != -1) {
				if (tmp.indexOf(",") == -1) {
					entry = new String[]{tmp};
				} else {
					entry = tmp.split(",");
				}
			}
		}
		return entry;
	}

	/**
	 * Same rule as fillTruthLabels, applied to the dare labels and the dare count map.
	 */
	final void fillDareLabels(String uid,
			Map<String, String> proflieMap,
			List<MDareLabel> listDare,
			List<PersonalUserDareLaModel> listPersonalUserDareModel) {
		if (listDare != null && listDare.size() > 0
				&& proflieMap != null) {
			for (MDareLabel dare : listDare) {
				PersonalUserDareLaModel model = new PersonalUserDareLaModel();
				model.setLabelName(dare.labelName);
				model.setGender(dare.gender);
				model.setLabelId(dare.labelId);
				model.setUid(uid);
				try {
					model.setCount(Integer.valueOf(proflieMap.get(""
							+ dare.labelId)));
				} catch (Exception e) {
					model = null;
				}
				if (model != null) {
					listPersonalUserDareModel.add(model);
				}
			}
		}
	}

	/**
	 * Builds a request that carries only the uid as a JSON parameter, using the context held by
	 * the superclass; a JSONException is only printed, leaving params without the uid.
	 */
	public RequestModel buildProfileRequest(String uid) {
		RequestModel requestModel = new RequestModel();
		requestModel.url = "http://me.gameapp.example/game/profile/usergameprofile";
		requestModel.context = context;
		requestModel.params = new JSONObject();
		try {
			requestModel.params.put("uid", uid);

		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return requestModel;
	}

	/**
	 * Nothing is sent when profile is null, so in that case the listener receives nothing from
	 * this method.
	 */
	@Override
	public void loadGameProfile(boolean isGetLocal, ProfileModel profile,
			DaoResponse.Listener<UserGameProfile> listener) {
		if (profile != null) {
			final ProfileModel model = profile;
			final String uid = profile.getUid();
			final RequestModel requestModel = buildProfileRequest(uid);
			// One database handle is opened per call and shared by every lookup inside the parser.
			final DbDaoImpl dao = new DbDaoImpl(requestModel.context,
					"mpreload.db");
			RequestUtils.sendRequestWithParser(requestModel,
					new DaoResponse.OtherListener() {

						@Override
						public Object parseOther(String data) {
							UserGameProfile userGameProfile = new UserGameProfile();
							com.alibaba.fastjson.JSONObject json;
							Map<String, String> jo;
							com.alibaba.fastjson.JSONObject jsonObject;

							if (data != null) {

								jsonObject = JSON.parseObject(data);

								String code = jsonObject.getString("code");

								if ("N000000".equals(code)) {
									json = jsonObject.getJSONObject("data");
									if (json != null) {

										// 真心话标签
										jo = JSON.parseObject(
												json.getString("truthlabel"),
												new TypeReference<Map<String, String>>() {
												});
										// 大冒险标签
										Map<String, String> daremapCount = JSON
												.parseObject(
														json.getString("darelabel"),
														new TypeReference<Map<String, String>>() {
														});
										// 个性维度分数
										Map<String, String> proflieMap = JSON
												.parseObject(
														json.getString("persscore"),
														new TypeReference<Map<String, String>>() {
														});
										// 标签
										String gempde = "M".equals(model
												.getGender()) ? "1" : "2";
										// Gender M selects labels stored with gender 1 and any
										// other value selects gender 2, with rows further limited
										// to the configured language.
										List<MTruthLabel> listTruth = dao
												.findWhere(MTruthLabel.class, WhereBuilder
														.b("gender", "=",
																gempde)
														.and("language", "=",
																Configs.language));
										List<PersonalUserTruLaModel> listPersonalUserTruthModel = new ArrayList<>();
										fillTruthLabels(uid,
												jo, listTruth,
												listPersonalUserTruthModel);
										// 大冒险
										gempde = "M".equals(model.getGender()) ? "1"
												: "2";
										List<MDareLabel> listDare = dao
												.findWhere(MDareLabel.class, WhereBuilder
														.b("gender", "=",
																gempde)
														.and("language", "=",
																Configs.language));
										List<PersonalUserDareLaModel> listPersonalUserDareModel = new ArrayList<>();

										fillDareLabels(uid,
												daremapCount, listDare,
												listPersonalUserDareModel);
										// 个性维度
										List<MPersDimession> listPersDim = dao
												.findBySelector(Selector
														.from(MPersDimession.class)
														.where("language", "=",
																Configs.language)
														.orderBy("dimensionId"));

										// The dimensions were read in dimensionId order, which the
										// pairing in fillDimensionModels depends on, since each
										// even index is paired with the model after it.
										List<MyPersonDimensionModel> listMyPersonDimension = new ArrayList<>();

										fillDimensionModels(uid, proflieMap,
												listPersDim,
												listMyPersonDimension);
										// 类别统计
										List<MGameCategory> listgc = loadGameCategories(dao);
										// raright feeds the right counts and raall the totals. If
										// either comes back null from splitEntries,
										// buildCategoryModels returns an empty list.
										String[] rightCategoryarray = splitEntries(json
												.getString("raright"));
										String[] allCategoryarray = splitEntries(json
												.getString("raall"));

										List<PersonalCategoryModel> listPcategory = buildCategoryModels(
												rightCategoryarray,
												allCategoryarray, uid, listgc);

										// Sorting uses each model's natural ordering and runs
										// after all lists are filled, which also fixes the hash
										// order of the category list.
										Collections.sort(listPersonalUserTruthModel);
										Collections.sort(listPersonalUserDareModel);
										Collections.sort(listMyPersonDimension);
										Collections.sort(listPcategory);

										userGameProfile
												.setDareList(listPersonalUserDareModel);
										userGameProfile
												.setPcategory(listPcategory);

										userGameProfile
												.setPerLabel(listMyPersonDimension);

										userGameProfile
												.setTruthList(listPersonalUserTruthModel);
										return userGameProfile;

									}
								}

							}
							return null;
						}
					},

					listener);
		}

	}

}
