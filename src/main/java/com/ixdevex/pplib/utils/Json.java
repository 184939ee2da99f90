/*
 * Wraps a fastjson JSONObject with accessors that catch failures, log or print them, and return a
 * default such as null, -1, false or an empty result. Text that fails to parse is tried again
 * after Java unescaping. Nested objects and arrays stored as strings are parsed again from their
 * text.
 */
package com.ixdevex.pplib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class Json {
	/**
	 * Shared by every method. It is null when built from a null JSONObject, and then the getters
	 * return their defaults.
	 */
	JSONObject jsonObject = null;

	public Json() {
		jsonObject = new JSONObject();
	}

	public Json(JSONObject json) {
		jsonObject = json;
	}

	/**
	 * A null parse result becomes an empty object. If the first parse throws, the text is
	 * Java-unescaped and parsed again, so {\"a\":1} reads as {"a":1}. A second failure leaves an
	 * empty object.
	 */
	public Json(String json) {

		try {
			jsonObject = JSON.parseObject(json);
			if (jsonObject == null) {
				jsonObject = new JSONObject();
			}
		} catch (Exception e) {
			try {
				if (json != null) {
					jsonObject = JSON.parseObject(StringEscapeUtils.unescapeJava(json));
				} else {
					jsonObject = new JSONObject();
				}
			} catch (Exception e1) {
				jsonObject = new JSONObject();
				e1.printStackTrace();
			}

			LogInfo.debug("不标准的json=" + json);
		}
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public String getString(String name) {
		String val = null;
		try {
			val = jsonObject.getString(name);
		} catch (Exception e) {
			LogInfo.error(e.getMessage());
		}
		return val;
	}

	/**
	 * Each put overload returns false instead of throwing when storing fails, for example on a
	 * null wrapped object; an existing key is replaced.
	 */
	public boolean put(String name, double val) {
		boolean res = true;
		try {
			jsonObject.put(name, val);
		} catch (Exception e) {
			res = false;
			LogInfo.error(e.getMessage());
		}
		return res;
	}

	public boolean put(String name, int val) {
		boolean res = true;
		try {
			jsonObject.put(name, val);
		} catch (Exception e) {
			res = false;
			LogInfo.error(e.getMessage());
		}
		return res;
	}

	public boolean put(String name, long val) {
		boolean res = true;
		try {
			jsonObject.put(name, val);
		} catch (Exception e) {
			res = false;
			LogInfo.error(e.getMessage());
		}
		return res;
	}

	public boolean put(String name, Object val) {
		boolean res = true;
		try {
			jsonObject.put(name, val);
		} catch (Exception e) {
			res = false;
			LogInfo.error(e.getMessage());
		}
		return res;
	}

	/**
	 * fastjson gives 0 for a missing key, so -1 comes back when the read throws, for example on
	 * non-numeric text or a null wrapped object.
	 */
	public int getInt(String name) {
		int val = -1;
		try {
			val = jsonObject.getIntValue(name);
		} catch (Exception e) {
			LogInfo.error(e.getMessage());
		}
		return val;
	}

	/**
	 * Copies only the top-level entries. An entry that org.json rejects is skipped, and a null
	 * wrapped object gives null.
	 */
	public org.json.JSONObject toOrgJson() {
		org.json.JSONObject jo = new org.json.JSONObject();
		if (jsonObject == null) {
			jo = null;
		} else {
			Set<String> keySet = jsonObject.keySet();
			for (String key : keySet) {
				try {
					jo.put(key, jsonObject.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return jo;
	}

	public long getLong(String name) {
		long val = -1;
		try {
			// a missing key unboxes null and falls back to -1
			val = jsonObject.getLong(name);
		} catch (Exception e) {
			LogInfo.error(e.getMessage());
		}
		return val;
	}

	/**
	 * Returns a new list, so callers may change it. A null wrapped object gives an empty list.
	 */
	public ArrayList<String> keys() {
		ArrayList<String> lst = new ArrayList<String>();
		try {
			for (String key : jsonObject.keySet()) {
				lst.add(key);
			}
		} catch (Exception e) {
			;
		}
		return lst;
	}

	public double getDouble(String name) {
		double val = -1;
		try {
			// a missing key unboxes null and falls back to -1
			val = jsonObject.getDouble(name);
		} catch (Exception e) {
			LogInfo.error(e.getMessage());
		}
		return val;
	}

	public boolean has(String name) {
		boolean val = false;
		try {
			val = jsonObject.containsKey(name);
		} catch (Exception e) {
			LogInfo.error(e.getMessage());
		}
		return val;
	}

	/**
	 * If reading the key as an object throws, its text goes through the lenient String
	 * constructor. The result is null when this wrapper's own object is null.
	 */
	public Json getJson(String name) {
		Json val = null;
		try {
			if (jsonObject != null) {
				JSONObject jobj = jsonObject.getJSONObject(name);
				val = new Json(jobj);
			}
		} catch (Exception e) {
			try {
				String value = jsonObject.getString(name);
				LogInfo.error("不标准的json=" + value);

				val = new Json(value);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		return val;
	}

	/**
	 * The fallback removes every backslash from the value's text, so a stored string [{\"a\":1}]
	 * parses as [{"a":1}]. The result is null on a missing key, when both parses fail, or when an
	 * element is not an object.
	 */
	public Json[] getJsonArray(String name) {

		JSONArray array = null;

		try {
			array = jsonObject.getJSONArray(name);
		} catch (Exception e) {
			try {
				String array1 = jsonObject.getString(name);
				LogInfo.error("不标准的json=" + array1);

				array1 = array1.replace("\\", "");
				array = JSON.parseArray(array1);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}

		}
		Json[] json = null;
		try {
			json = new Json[array.size()];
			for (int i = 0; i < json.length; i++) {
				json[i] = new Json(array.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return json;

	}

	/**
	 * Unlike getJsonArray, returns an empty array rather than null on a missing key or on any
	 * failure.
	 */
	public String[] getStringArray(String name) {

		JSONArray array = null;
		String[] array2 = null;

		try {
			array = jsonObject.getJSONArray(name);
		} catch (Exception e) {
			array2 = new String[0];
			return array2;
		}
		try {
			array2 = new String[array.size()];
			for (int i = 0; i < array2.length; i++) {
				array2[i] = array.getString(i);
			}
		} catch (Exception e) {
			array2 = new String[0];
			return array2;
		}
		return array2;
	}

	/**
	 * A missing key gives an empty list; elements read before a failure stay in the list.
	 */
	public List<String> getStringList(String name) {

		List<String> results = new ArrayList<String>();
		JSONArray array = null;
		try {
			array = jsonObject.getJSONArray(name);
			for (int i = 0; i < array.size(); i++) {
				results.add(array.getString(i));
			}
		} catch (Exception e) {
			;
		}
		return results;
	}

	public void remove(String key) {
		if (jsonObject != null) {
			jsonObject.remove(key);
		}
	}

	/**
	 * Returns null for a null wrapped object and logs the text on every call.
	 */
	@Override
	public String toString() {
		String str = null;
		if (jsonObject == null) {
			str = null;
		} else {
			str = jsonObject.toString();
			LogInfo.debug("json.toString=" + str);
		}
		return str;
	}

}
