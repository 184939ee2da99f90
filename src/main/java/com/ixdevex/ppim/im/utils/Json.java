/*
 * Wraps a fastjson object so that reads and writes never throw. Each accessor catches its own
 * exceptions, logs them, and returns a fixed fallback: null, -1, false or an empty collection.
 * Text that fails to parse is retried once after Java-unescaping. Nested objects or arrays stored
 * as strings are re-parsed the same lenient way. All methods work on the one wrapped object, which
 * may be null, and toOrgJson converts it for code that needs org.json.
 */
package com.ixdevex.ppim.im.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("unchecked")
public class Json {
    /**
     * Can be null when the JSONObject constructor is given null; the guarded methods then return
     * their fallbacks.
     */
    JSONObject json = null;

    /**
     * If the strict parse throws, the text is treated as Java-escaped (for example quotes written
     * as \"), unescaped and parsed again. If that also fails, the wrapper holds an empty object
     * rather than null, and the bad text is logged in both fallback cases.
     */
    public Json(String json) {
        try {
            this.json = JSON.parseObject(json);
        } catch (Exception e) {
            try {
                if (json != null)
                    this.json = JSON.parseObject(StringEscapeUtils.unescapeJava(json));
                else {
                    this.json = new JSONObject();
                }
            } catch (Exception ee) {
                this.json = new JSONObject();
                ee.printStackTrace();
            }
            LogInfo.d("不标准的json=" + json);
        }
    }

    public Json() {
        json = new JSONObject();
    }

    public JSONObject getJsonObject() {
        return json;
    }

    /**
     * Stores the given reference as is, so puts through this wrapper show up in the caller's
     * JSONObject and the other way round.
     */
    public Json(JSONObject json) {
        this.json = json;
    }

    /**
     * 读String
     */
    public String getString(String key) {
        String result = null;
        try {
            result = this.json.getString(key);
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    /**
     * 读 int
     */
    public int getInt(String key) {
        // getIntValue already gives 0 for a missing or null key, so -1 comes back only when the
        // value can't be converted, for example a non-numeric string.
        int result = -1;
        try {
            result = this.json.getIntValue(key);
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    public long getLong(String key) {
        // getLong returns a boxed Long. For a missing key, unboxing null throws and is caught, so
        // a missing value and an unconvertible value both give -1.
        long result = -1;
        try {
            result = this.json.getLong(key);
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    /**
     * 获取key数组
     */
    public ArrayList<String> keys() {
        // Copies the key set into a new list; when the wrapped object is null the exception is
        // swallowed and an empty list is returned.
        ArrayList<String> keys = new ArrayList<String>();
        try {
            Iterator<String> i = json.keySet().iterator();
            while (i.hasNext()) {
                keys.add(i.next());
            }
        } catch (Exception e) {
        }
        return keys;
    }

    public double getDouble(String key) {
        // As with getLong, a missing key and a bad value both end at -1, which can't be told apart
        // from a stored -1.
        double result = -1;
        try {
            result = this.json.getDouble(key);
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    public boolean containsKey(String key) {
        boolean result = false;
        try {
            result = this.json.containsKey(key);
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    /**
     * Returns false only if put throws, for example when the wrapped object is null.
     */
    public boolean putObject(String key, Object value) {

        boolean result = false;
        try {
            this.json.put(key, value);
            result = true;
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    public boolean putLong(String key, long value) {
        boolean result = false;
        try {
            this.json.put(key, value);
            result = true;
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    public boolean putInt(String key, int value) {
        boolean result = false;
        try {
            this.json.put(key, value);
            result = true;
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    public boolean putDouble(String key, double value) {
        boolean result = false;
        try {
            this.json.put(key, value);
            result = true;
        } catch (Exception e) {
            LogInfo.error(e.getMessage());
        }
        return result;
    }

    public Object getObject(String key) {
        Object result = null;
        try {
            result = this.json.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when nothing is wrapped, and a missing key gives a wrapper around null. If
     * getJSONObject throws because the value isn't an object, the value's string form goes through
     * the lenient string constructor, so an escaped JSON string is still read as an object.
     */
    public Json getJson(String string) {
        Json json = null;
        try {
            try {
                if (this.json != null) {
                    JSONObject obj = this.json.getJSONObject(string);
                    json = new Json(obj);
                }
            } catch (Exception e) {
                String s = this.json.getString(string);
                LogInfo.error("不标准的json=" + s);
                json = new Json(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Makes a shallow copy: only top-level entries are converted, and nested fastjson values are
     * put in as they are. A key whose put fails is skipped with a stack trace, and the remaining
     * keys are still copied.
     */
    public org.json.JSONObject toOrgJson() {
        org.json.JSONObject orgjson = new org.json.JSONObject();
        if (json == null)
            return null;
        Iterator<String> i = json.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            try {
                orgjson.put(key, json.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orgjson;
    }

    /**
     * For arrays stored as text, every backslash is removed before reparsing, so the text
     * [{\"a\":1}] becomes [{"a":1}]. Returns null when the key is missing (size() on null throws),
     * when the text won't parse, or when any element fails to convert.
     */
    public Json[] getJsonArray(String string) {
        JSONArray json;
        try {
            json = this.json.getJSONArray(string);
        } catch (Exception e) {
            try {
                String s = this.json.getString(string);
                LogInfo.error("不标准的json=" + s);
                s = s.replace("\\", "");
                json = JSON.parseArray(s);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
        try {
            Json[] rs = new Json[json.size()];
            for (int i = 0; i < rs.length; i++) {
                rs[i] = new Json(json.getJSONObject(i));
            }
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读字符串数组
     */
    public String[] getStringArray(String to) {
        // Uses the same lenient lookup as getJsonArray. Elements are read with getString, so
        // numbers come back as their text, and any failure returns null.
        JSONArray json = null;
        try {
            json = this.json.getJSONArray(to);
        } catch (Exception e) {
            try {
                String s = this.json.getString(to);
                LogInfo.error("不标准的json=" + s);
                s = s.replace("\\", "");
                json = JSON.parseArray(s);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
        try {
            String[] rs = new String[json.size()];
            for (int i = 0; i < rs.length; i++) {
                rs[i] = json.getString(i);
            }
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取List
     */
    public List<String> getStringList(String key) {
        // Unlike getStringArray, this never returns null. A missing key or unparsable value yields
        // an empty list, and elements read before a failure are kept.
        JSONArray json = null;
        List<String> list = new ArrayList<>();
        try {
            json = this.json.getJSONArray(key);
        } catch (Exception e) {
            try {
                String s = this.json.getString(key);
                LogInfo.error("不标准的json=" + s);
                s = s.replace("\\", "");
                json = JSON.parseArray(s);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            if (json != null)
                for (int i = 0; i < json.size(); i++) {
                    list.add(json.getString(i));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 移除指定map数据
     */
    public void remove(String key) {
        if (json != null) {
            json.remove(key);
        }
    }

    /**
     * Returns null, not the text null, when nothing is wrapped, and logs every serialized string
     * at debug level.
     */
    @Override
    public String toString() {
        if (json == null) {
            return null;
        }
        String s = json.toString();
        LogInfo.d("json.toString=" + s);
        return s;
    }

}
