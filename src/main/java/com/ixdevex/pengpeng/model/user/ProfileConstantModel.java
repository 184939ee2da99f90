/*
 * Holds profile option lists as JSON text in four string fields and turns them into lists on
 * demand. getHomeDatas reads hometown as nested arrays, with country objects holding province
 * objects that hold city names, and dispatches by type to getProvince, getCitys or getCountry.
 * Those helpers match on the first key of each object. getInterestDatas, getWorkDatas and
 * getSchoolDatas parse interests, industry and school with fastjson. Each list getter returns an
 * empty list when its field is empty; only getSchoolDatas catches every parse exception.
 */
package com.ixdevex.pengpeng.model.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.model.v3.BaseModel;
import com.ixdevex.pengpeng.model.v3.ProSchoolModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Table;

/**
 * 类功能: 个人资料常量
 */
@Table(name = "profileConstant")
@NBSInstrumented
public class ProfileConstantModel extends BaseModel {
    /**
     * hometown expects text such as [{"C":[{"P":["c1","c2"]}]}]: an array of one-key country
     * objects whose values are arrays of one-key province objects holding city-name arrays.
     */
    public String hometown;
    public String industry;
    public String interests;
    public String school;
    public long lastTime;//最后更新的时间

    /**
     * 获取城市
     * @param homes
     * @param country
     * @return
     */
    private List<String> getCitys(JSONArray homes, ProfileEditHomeModel country) {
        // Finds the first element whose first key equals country.country, then the first province
        // object in it whose first key equals country.province, and returns that province's city
        // list. With the sample text, country C and province P, it returns [c1, c2]. An unknown
        // province gives an empty list, and later countries are not checked.
        List<String> provinces = new ArrayList<>();
        int size = homes.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = homes.getJSONObject(i);
                // Only the first key of each object is compared. An object with no keys makes
                // next() throw NoSuchElementException, which the JSONException catch does not
                // handle.
                Iterator<String> iterator = jsonObject.keys();
                if (country.country.equals(iterator.next())) {
                    // optString turns the nested array back into text, which is then parsed again
                    // as an array.
                    JSONArray cityArray = NBSJSONArrayInstrumentation.init(jsonObject.optString(country.country));
                    if (cityArray.length() > 0) {
                        int citySize = cityArray.length();
                        for (int j = 0; j < citySize; j++) {
                            jsonObject = cityArray.getJSONObject(j);
                            iterator = jsonObject.keys();
                            if (country.province.equals(iterator.next())) {
                                // fastjson's parse errors are runtime exceptions, so they pass
                                // through the JSONException catch.
                                return JSON.parseArray(jsonObject.optString(country.province), String.class);
                            }
                        }
                    }
                    return provinces;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return provinces;
    }

    /**
     * Collects the first key of every element, so the sample text gives [C]. An element that is
     * not an object is logged and skipped.
     */
    private List<String> getCountry(JSONArray homes) {
        List<String> provinces = new ArrayList<>();
        int size = homes.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = homes.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                provinces.add(iterator.next());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return provinces;
    }

    /**
     * Returns the first key of each province object under the first country whose key matches
     * country.country, which is [P] for the sample. A missing country gives an empty list.
     */
    private List<String> getProvince(JSONArray homes, ProfileEditHomeModel country) {
        List<String> provinces = new ArrayList<>();
        int size = homes.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject;
            try {
                jsonObject = homes.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                if (country.country.equals(iterator.next())) {
                    JSONArray cityArray = NBSJSONArrayInstrumentation.init(jsonObject.optString(country.country));
                    if (cityArray.length() > 0) {
                        int citySize = cityArray.length();
                        for (int j = 0; j < citySize; j++) {
                            jsonObject = cityArray.getJSONObject(j);
                            iterator = jsonObject.keys();
                            provinces.add(iterator.next());
                        }
                    }
                    return provinces;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return provinces;
    }

    /**
     * type 0 gives provinces, 1 gives cities and 2 gives countries; any other type, an empty
     * hometown or an empty array returns an empty list. country is read only for types 0 and 1, so
     * it may be null for type 2.
     */
    public List<String> getHomeDatas(int type, ProfileEditHomeModel country) {
        List<String> homes = new ArrayList<>();
        if (TextUtils.isEmpty(hometown)) {
            return homes;
        }
        try {
            JSONArray homestown = NBSJSONArrayInstrumentation.init(hometown);
            if (homestown.length() > 0) {
                switch (type) {
                    case 0://省
                        homes = getProvince(homestown, country);
                        break;
                    case 1://市
                        homes = getCitys(homestown, country);
                        break;
                    case 2://国家
                        homes = getCountry(homestown);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homes;
    }

    public String getHometown() {
        return hometown;
    }

    public String getIndustry() {
        return industry;
    }

    /**
     * Returns fastjson's parsed list when interests has text; malformed text throws out of this
     * method.
     */
    public List<String> getInterestDatas() {
        List<String> interestResult = new ArrayList<>();
        if (!TextUtils.isEmpty(interests)) {
            return JSON.parseArray(interests, String.class);
        }
        return interestResult;
    }

    public String getInterests() {
        return interests;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getSchool() {
        return school;
    }

    /**
     * Any parse failure is printed, and the empty list is returned instead.
     */
    public List<ProSchoolModel> getSchoolDatas() {
        List<ProSchoolModel> schoolResult = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(school)) {
                schoolResult = JSON.parseArray(school, ProSchoolModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schoolResult;
    }

    /**
     * Parses industry as a list of strings; as in getInterestDatas, malformed text throws.
     */
    public List<String> getWorkDatas() {
        List<String> schoolResult = new ArrayList<>();
        if (!TextUtils.isEmpty(industry)) {
            schoolResult = JSON.parseArray(industry, String.class);
        }
        return schoolResult;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
