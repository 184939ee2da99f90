// Stands in for the app's backend (its HTTP API can't be had): what starting the app asks for
// (data versions, system config, splash ad, location, statistics, push device), answered from the Store.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class SystemApi {

    /** The version of each preload data set; the app reloads a set whose version changed. */
    @Api("/system/version")
    static Object version(Call c) {
        JSONObject version = new JSONObject();
        version.put("system_config", Integer.toHexString(JSON.toJSONString(c.store.config).hashCode()));
        version.put("game_rushanswer_top_male_user", Integer.toHexString(ProfileApi.topQuizUsers(c.store, "M").toJSONString().hashCode()));
        version.put("game_rushanswer_top_female_user", Integer.toHexString(ProfileApi.topQuizUsers(c.store, "F").toJSONString().hashCode()));
        JSONObject data = new JSONObject();
        data.put("version", version);
        return data;
    }

    /** The system config as a list of {name: [{configValue}]}. */
    @Api("/system/preLoad")
    static Object preLoad(Call c) {
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> e : c.store.config.entrySet()) {
            JSONObject value = new JSONObject();
            value.put("configValue", e.getValue());
            JSONArray values = new JSONArray();
            values.add(value);
            JSONObject entry = new JSONObject();
            entry.put(e.getKey(), values);
            data.add(entry);
        }
        return data;
    }

    /** Up to num splash ads of the asked type that show now. */
    @Api("/app/ad/GetAd")
    static Object getAd(Call c) {
        int num = c.params.getIntValue("num");
        long now = System.currentTimeMillis() / 1000;
        JSONArray data = new JSONArray();
        for (JSONObject ad : c.store.ads) {
            if (data.size() < num && String.valueOf(ad.get("type")).equals(c.str("type"))
                    && ad.getLongValue("startTime") < now && now < ad.getLongValue("endTime")) {
                data.add(ad);
            }
        }
        return data;
    }

    @Api("/lbs/update")
    static Object updateLocation(Call c) {
        Store.User u = c.user();
        u.lat = c.params.getDoubleValue("lat");
        u.lon = c.params.getDoubleValue("lon");
        u.location = c.params.get("location");
        return null;
    }

    /** Registers the push token of the user's device. */
    @Api("/device/add")
    static Object addDevice(Call c) {
        Store.User u = c.user();
        u.pushToken = c.need("pushToken");
        return null;
    }

    /** Statistics: index.php?r=ad/androidUserAct&act=...; each event is kept as reported. */
    @Api("/index.php")
    static Object statistic(Call c) {
        c.need("act");
        Map<String, Object> event = new HashMap<>(c.params);
        event.put("time", System.currentTimeMillis());
        c.store.events.add(event);
        return null;
    }
}
