/*
 * Static helpers that move data between fastjson, org.json and plain objects, the last by
 * reflection over declared fields. Parsing goes through fastjson, toJsonObject and the filtered
 * variants produce org.json objects, and copyFields assigns between two objects by matching field
 * names.
 */
package com.ixdevex.pplib.dao;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BaseJson {

    public static Object parseJson(String content, Class<?> clazz, int type) {
        Object obj = null;
        // Content shorter than three characters returns null. Type 1 parses one object of clazz,
        // type 2 parses a List of clazz, and any other type returns null.
        if (content.length() >= 3)
            if (type == 1) {
                obj = JSON.parseObject(content, clazz);
            } else if (type == 2) {
                obj = JSON.parseArray(content, clazz);
            }
        return obj;
    }

    /**
     * Walks keys from start to size-2 as nested objects, then reads the last key as a string; keys
     * a, b, c from 0 return jsonObj.a.b.c. A missing level throws JSONException from org.json, and
     * start must be below keys.size().
     */
    public static String getNestedString(JSONObject jsonObj, int start, List<String> keys) throws JSONException {
        //查到了,返回结果
        if (start == keys.size() - 1) {
            return jsonObj.getString(keys.get(start));
        }
        //一直查下层直到找到
        return getNestedString(jsonObj.getJSONObject(keys.get(start)), start + 1, keys);

    }

    public static JSONObject toJsonObject(Object obj) {
        JSONObject jso = null;
        Object jsonObj = JSON.toJSON(obj);
        // Only objects serialise to a fastjson JSONObject; arrays, collections and scalars fall
        // through and null is returned. The text round-trip turns the fastjson object into an
        // org.json one.
        if (jsonObj instanceof com.alibaba.fastjson.JSONObject) {
            try {
                jso = NBSJSONObjectInstrumentation.init(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jso;
    }

    public static JSONObject toFilteredJsonObject(Object obj, boolean removeId) {
        JSONObject jso = new JSONObject();
        // Only fields declared on the object's own class are read, not inherited ones.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers())) { //删除静态变量
                continue;
            }
            String name = field.getName();
            // With removeId, a field named id and any field whose name starts with an underscore
            // are left out.
            if (removeId && (name.equals("id") || name.startsWith("_"))) {
                continue;
            }
            field.setAccessible(true); // 设置些属性是可以访问的
            try {
                jso.put(name, field.get(obj));
            } catch (Exception e) {
                e.printStackTrace();
                // One unreadable field makes the whole result null rather than a partial object.
                return null;
            }
        }
        return jso;
    }

    public static void copyFields(Object from, Object to) {
        Field[] fromFields = from.getClass().getDeclaredFields();
        Field[] toFields = to.getClass().getDeclaredFields();
        for (Field ff : fromFields) {
            ff.setAccessible(true);
            for (Field tf : toFields) {
                tf.setAccessible(true);
                // Fields pair up by name alone, static ones included. A value whose type doesn't
                // fit the target field throws, is printed, and leaves that field unchanged.
                if (ff.getName().equals(tf.getName())) {
                    try {
                        tf.set(to, ff.get(from));
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static JSONObject toJsonObjectWithoutId(Object obj) {
        return toFilteredJsonObject(obj, true);
    }
}
