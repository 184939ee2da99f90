/*
 * Holds profile extras, with the background list kept as a JSON array string. getBgArray parses
 * that string with fastjson, and toJsonString rebuilds an org.json object from all four fields and
 * serializes it through the NBS instrumentation helper.
 */
package com.ixdevex.pengpeng.model.dao;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ProfileExtModel {
    public String backgroundUrlArray; // 个人主页背景图片数组
    public String background_id;
    public String favorite_food; // 喜好美食
    public String showBackground_Url_ID; // 当前个人主页展示图片

    public String getBackground_id() {
        return background_id;
    }

    public void setBackground_id(String background_id) {
        this.background_id = background_id;
    }

    public String getFavorite_food() {
        return favorite_food;
    }

    public void setFavorite_food(String favorite_food) {
        this.favorite_food = favorite_food;
    }

    public String getShowBackground_Url_ID() {
        return showBackground_Url_ID;
    }

    public void setShowBackground_Url_ID(String showBackground_Url_ID) {
        this.showBackground_Url_ID = showBackground_Url_ID;
    }

    public String getBackgroundUrlArray() {
        return backgroundUrlArray;
    }

    public void setBackgroundUrlArray(String backgroundUrlArray) {
        this.backgroundUrlArray = backgroundUrlArray;
    }

    public List<String> getBgArray() {
        // Returns null when backgroundUrlArray is null, and the parsed list of strings otherwise.
        return backgroundUrlArray != null ? JSON.parseArray(backgroundUrlArray, String.class) : null;
    }



    public String toJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so unset fields are left out of the
            // output rather than written as null.
            jsonObject.put("favorite_food",favorite_food);
            jsonObject.put("background_id",background_id);
            jsonObject.put("showBackground_Url_ID",showBackground_Url_ID);
            JSONArray jsonArray = new JSONArray(getBgArray());
            // Written as a real JSON array, so stored text ["a","b"] comes out as an array value
            // rather than a quoted string.
            jsonObject.put("backgroundUrlArray",jsonArray);
        } catch (Exception e){
            // Any exception is printed, and the keys put so far are still serialized.
            e.printStackTrace();
        }

        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }
}
