/*
 * Helpers shared by the library: log lines for Volley requests and responses, storage and process
 * checks, file checks, a test-host URL check, and a small most-recently-used cache of database
 * DAOs. For the library's own request type, the two logging methods show the readable request
 * parameters, and they print encrypted bytes only when a debug flag asks for them. The DAO cache
 * lives in two static collections: a list ordered by last use and a name-keyed map. Only getDbDao
 * changes them, under the class lock.
 */
package com.ixdevex.pplib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.android.volley.Request;
import com.ixdevex.pplib.PpApplication;
import com.ixdevex.pplib.config.PpDebug;
import com.ixdevex.pplib.dao.IRequest;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PpUtils extends Utils {

    /**
     * Open DAOs, most recently requested first; the last entry is evicted when an eleventh is
     * added.
     */
    private static List<DbDao> daoList = Collections.synchronizedList(new ArrayList<DbDao>());
    /**
     * Maps a database name to its DAO; getDbDao keeps it in step with daoList.
     */
    private static HashMap<String, DbDao> daoCache = new HashMap<String, DbDao>();

    /**
     * Picks out only WWW-authenticate, Cache-Control and charset. For example, a map holding just
     * Cache-Control=no-cache gives "{Cache-Control=no-cache }", a map with none of the three gives
     * "{}", and a null map gives an empty string.
     */
    public static String formatHeaders(Map<String, String> responseHeaders) {

        StringBuffer header = new StringBuffer();

        if (responseHeaders != null) {
            header = new StringBuffer();
            header.append("{");
            if (responseHeaders.containsKey("WWW-authenticate")) {
                header.append("WWW-authenticate=" + responseHeaders.get("WWW-authenticate") + " ");
            }
            if (responseHeaders.containsKey("Cache-Control")) {
                header.append("Cache-Control=" + responseHeaders.get("Cache-Control") + " ");
            }
            if (responseHeaders.containsKey("charset")) {
                header.append("charset=" + responseHeaders.get("charset") + " ");
            }
            header.append("}");
        }
        return header.toString();
    }

    /**
     * Logs nothing unless the request is non-null and logging is on. Exceptions, such as a failing
     * getBody or getHeaders, are printed and swallowed so they never reach the caller.
     */
    public static void logRequest(Request<?> request) {

        try {
            if (request != null && PpDebug.logEnabled) {
                byte[] requestBody = request.getBody();
                if (request instanceof IRequest) {
                    RequestModel requestModel = ((IRequest) request).getRequestModel();
                    // For an encrypted request the readable params are logged, with JSON objects
                    // turned to text through toString. The encoded body is added only when
                    // logEncryptedData is set.
                    if (requestModel.isRequestEncrypted()) {
                        if (PpDebug.logEncryptedData) {
                            LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                    request.getUrl() + ", request-header:" + request.getHeaders() +
                                    " requestBody: " + (requestModel.params == null ? "" : requestModel.params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requestModel.params) : requestModel.params.toString()) +
                                    " requestEnBody: " + (requestBody == null ? "" : new String(requestBody)));
                        } else {
                            LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                    request.getUrl() + ", request-header:" + request.getHeaders() +
                                    " requestBody: " + (requestModel.params == null ? "" : requestModel.params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requestModel.params) : requestModel.params.toString()));
                        }
                    } else {
                        // Plain requests log their body bytes, decoded with the platform default
                        // charset.
                        LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                request.getUrl() + ", request-header:" + request.getHeaders() +
                                " requestBody: " + (requestBody == null ? "" : new String(requestBody)));
                    }
                } else {
                    LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                            request.getUrl() + ", request-header:" + request.getHeaders() +
                            " requestBody: " + (requestBody == null ? "" : new String(requestBody)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the full exchange only when the request body type mentions json; for any other body
     * type only the status code is logged. A null response throws inside the try and ends in the
     * catch, so nothing is logged.
     */
    public static void logResponse(Request<?> request, byte[] response, Map<String, String> responseHeaders, int statusCode, long time) {
        try {
            if (request != null && PpDebug.logEnabled) {
                byte[] requestBody = request.getBody();
                // The log lines below read this copy of the response bytes, not the caller's
                // array.
                byte[] result = new byte[response.length];
                System.arraycopy(response, 0, result, 0, response.length);
                if (request.getBodyContentType() != null && request.getBodyContentType().contains("json")) {
                    if (request instanceof IRequest) {
                        RequestModel requestModel = ((IRequest) request).getRequestModel();
                        // The request model decides from the response headers whether the response
                        // is encrypted. If it is, the decrypted text is logged, plus the raw bytes
                        // when logEncryptedData is set.
                        if (requestModel.isResponseEncrypted(responseHeaders)) {
                            if (PpDebug.logEncryptedData) {
                                LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                        request.getUrl() + ", request-header:" + request.getHeaders() +
                                        " requestBody: " + (requestModel.params == null ? "" : requestModel.params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requestModel.params) : requestModel.params.toString()) +
                                        " requestEnBody: " + (requestBody == null ? "" : new String(requestBody)) +
                                        " time=" + time +
                                        " response-header:" + formatHeaders(responseHeaders) +
                                        " response=" + XorEncrypt.decryptToString(result) +
                                        " responseEn=" + (result == null ? "" : new String(result)));
                            } else {
                                LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                        request.getUrl() + ", request-header:" + request.getHeaders() +
                                        " requestBody: " + (requestModel.params == null ? "" : requestModel.params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requestModel.params) : requestModel.params.toString()) +
                                        " time=" + time +
                                        " response-header:" + formatHeaders(responseHeaders) +
                                        " response=" + XorEncrypt.decryptToString(result));
                            }
                        } else {
                            LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                    request.getUrl() + ", request-header:" + request.getHeaders() +
                                    " requestBody: " + (requestModel.params == null ? "" : requestModel.params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(requestModel.params) : requestModel.params.toString()) +
                                    " time=" + time +
                                    " response-header:" + formatHeaders(responseHeaders) +
                                    " response=" + (result == null ? "" : new String(result)));
                        }
                    } else {
                        LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                                request.getUrl() + ", request-header:" + request.getHeaders() +
                                " requestBody: " + (requestBody == null ? "" : new String(requestBody)) +
                                " time=" + time +
                                " response=" + (result == null ? "" : new String(result)));
                    }
                } else {
                    LogInfo.log("pp-net", "thread=" + Thread.currentThread().getName() + ",reuest-url=" +
                            request.getUrl() + ", request-header:" + request.getHeaders() +
                            " requestBody: " + (requestBody == null ? "" : new String(requestBody)) +
                            " time=" + time +
                            " responseCode =" + statusCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the external storage root when it is mounted, otherwise the app's internal cache
     * folder.
     */
    public static String getCacheDirectory() {
        if (isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return PpApplication.getAppContext().getCacheDir().getAbsolutePath();
        }
    }

    /**
     * 外置SD卡状态监测
     *
     * @return true mounted false no mounted
     */
    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only and every other state give false.
        boolean result = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            result = true;
        }
        return result;
    }

    /**
     * 将毫秒数换算成yyyyMMddkkmmss格式，失败时返回原值
     *
     * @param milliseconds long
     */
    public static long formatTime(long milliseconds) {

        // The 14-digit result fits in a long. On any formatting or parse error the input
        // milliseconds come back unchanged, so callers may get either form.
        Date date = new Date(milliseconds);
        long result = milliseconds;
        try {
            result = Long.parseLong(DateFormat.format("yyyyMMddkkmmss", date).toString());
        } catch (Exception e) {
            LogInfo.logError("return1970_to_Time excepiton:" + e.getMessage());
        }
        return result;
    }

    public static String getPackageSuffix() {
        try {
            String pkgName = PpApplication.getAppContext().getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                // Keeps the last dot segment with its dot, e.g. "com.example.app" gives ".app". A
                // name with no dot makes substring(-1) throw; that error, like an empty name,
                // falls through to the fixed default suffix.
                return pkgName.substring(pkgName.lastIndexOf("."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ".pengpeng";
    }

    /**
     * 当前进程是否为应用主进程
     */
    public static boolean isMainProcess(Context context) {
        // True only when the running process with this pid has exactly the package name, ignoring
        // case. A secondary process, whose name adds a suffix such as ":remote", gives false.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    String pckName = PpApplication.getAppContext().getPackageName();
                    if (appProcess.processName.equalsIgnoreCase(pckName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 文件是否存在
     */
    public static boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }

    /**
     * 文件是否存在且不为空文件
     */
    public static boolean fileNonEmpty(String path) {
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            // Both a missing file and a zero-length file give false.
            if (file.exists() && file.length() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 测试地址白名单
     */
    public static boolean isWhitelistedUrl(String url) {
        // Only active when checkTestUrls is set, and url must then be non-null. Despite the name,
        // true means the URL contains one of the listed host prefixes and is not found in
        // whiteList.
        if (PpDebug.checkTestUrls) {
            String[] urls = new String[]{
                    "http://mall.appdomain.example",
                    "http://feed.appdomain.example",
                    "http://service.appdomain.example",
                    "http://me.appdomain.example",
                    "http://game.appdomain.example",

                    "http://mall.stage.appdomain.example",
                    "http://feed.stage.appdomain.example",
                    "http://service.stage.appdomain.example",
                    "http://me.stage.appdomain.example",
                    "http://game.stage.appdomain.example",
            };

            String whiteList = "http://feed.appdomain.example/feed/getlocations," +
                    "http://service.appdomain.example/lbs/update," +
                    "http://service.appdomain.example/device/add," +
                    "http://service.appdomain.example/user/checkdevice," +
                    "http://service.appdomain.example/user/checkfb," +
                    "http://service.appdomain.example/user/checkwx," +
                    "http://service.appdomain.example/user/checkphone," +
                    "http://service.appdomain.example/user/checkweibo," +
                    "http://service.appdomain.example/user/checkqq," +
                    "http://service.appdomain.example/user/checkrr, " +
                    "http://service.appdomain.example/sms/safe/sendcode";

            for (int i = 0; i < urls.length; i++) {
                // whiteList.contains(url) is a substring test on the joined string. A URL that is
                // any leading part of a listed endpoint, e.g. one ending at "/user/check",
                // therefore also counts as listed and gives false.
                if (url.contains(urls[i]) && !whiteList.contains(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached DAO for dbName and moves it to the front of daoList. Otherwise it creates
     * a DAO, puts it first, and when the list then holds more than 10, drops the least recently
     * requested DAO from both collections. For example, asking for an eleventh distinct name
     * evicts the name whose last request is oldest, and asking for that name again builds a new
     * DAO.
     */
    public static synchronized DbDao getDbDao(String dbName) {

        DbDao dao = null;
        // Re-created if ever null, since neither field is final.
        if (daoList == null) {
            daoList = Collections.synchronizedList(new ArrayList<DbDao>());
        }

        if (daoCache == null) {
            daoCache = new HashMap<String, DbDao>();
        }
        if (daoCache.containsKey(dbName)) {
            dao = daoCache.get(dbName);
            daoList.remove(dao);
            daoList.add(0, dao);

        } else {
            dao = new DbDaoImpl(PpApplication.getAppContext(), dbName);
            daoCache.put(dbName, dao);
            daoList.add(0, dao);

            if (daoList.size() > 10) {
                DbDao temp = daoList.get(daoList.size() - 1);
                daoList.remove(temp);
                // Removes the map entry whose value is this DAO; values().remove deletes one
                // matching entry.
                daoCache.values().remove(temp);
            }
        }

        return dao;
    }

}
