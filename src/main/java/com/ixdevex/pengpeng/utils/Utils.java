package com.ixdevex.pengpeng.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pplib.config.PpConfigs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.SearchabelModel;
import com.ixdevex.pplib.PpApplication;
import com.ixdevex.pplib.dao.cache.MemLruImageCache;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.statistics.StatisticsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The app's static helpers. The emptiness checks of strings, lists and maps come from the base
 * class com.ixdevex.utils.Utils.
 */
public class Utils extends com.ixdevex.utils.Utils {

    // ---- lists

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    /** The same check as isListEmpty. */
    public static boolean c(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * A copy through serialization: the object and everything it holds must be Serializable.
     * Returns null when copying fails.
     */
    public static Object deepCopy(Object src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopyList(List<T> src) {
        if (src == null) {
            return null;
        }
        return (List<T>) deepCopy(new ArrayList<T>(src));
    }

    /**
     * The models whose name, alias, full pinyin or pinyin initials contain the keyword, ignoring
     * case, in their order. An empty keyword keeps the whole list.
     */
    public static <T extends SearchabelModel> List<T> filterByKeyword(String keyword, List<T> models) {
        List<T> result = new ArrayList<T>();
        if (models == null) {
            return result;
        }
        if (TextUtils.isEmpty(keyword)) {
            result.addAll(models);
            return result;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        for (T model : models) {
            if (contains(model.getfName(), key) || contains(model.getAlias(), key)
                    || contains(model.getfPinyin(), key) || contains(model.getfPinyinHeader(), key)) {
                result.add(model);
            }
        }
        return result;
    }

    public static <T extends SearchabelModel> List<T> searchModels(String keyword, List<T> models) {
        return filterByKeyword(keyword, models);
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerKey);
    }

    /**
     * Sorts by pinyin initial, "#" (not a letter) after the letters, then by full pinyin.
     */
    public static <T extends SearchabelModel> void sortListByAlpha(List<T> models) {
        if (models == null) {
            return;
        }
        Collections.sort(models, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String ia = a.getfPinyinInitial();
                String ib = b.getfPinyinInitial();
                boolean sa = "#".equals(ia) || "@".equals(ia);
                boolean sb = "#".equals(ib) || "@".equals(ib);
                if (sa != sb) {
                    return sa ? 1 : -1;
                }
                int c = ia.compareTo(ib);
                return c != 0 ? c : a.getfPinyin().compareToIgnoreCase(b.getfPinyin());
            }
        });
    }

    // ---- text

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when every character is a Latin letter. */
    public static boolean isAlphabetic(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    /** Whether any of the texts holds a Chinese character. */
    public static boolean containsChinese(List<String> texts) {
        if (texts == null) {
            return false;
        }
        for (String text : texts) {
            if (text != null && text.matches(".*[\\u4e00-\\u9fa5].*")) {
                return true;
            }
        }
        return false;
    }

    /** A Chinese (or other full-width) character counts 2, any other 1. */
    public static int getDisplayLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) > 0xff ? 2 : 1;
        }
        return len;
    }

    public static boolean isWithinLength(String str, int max) {
        return getDisplayLength(str) <= max;
    }

    public static boolean isLongerThanFive(String str) {
        return str != null && str.trim().length() > 5;
    }

    /**
     * Cuts the text back to at most max display units (see getDisplayLength) and keeps the cursor
     * at its end.
     */
    public static void limitCharLength(EditText editText, Editable s, int max) {
        if (s == null || getDisplayLength(s.toString()) <= max) {
            return;
        }
        String text = s.toString();
        int len = 0;
        int end = 0;
        while (end < text.length()) {
            int w = text.charAt(end) > 0xff ? 2 : 1;
            if (len + w > max) {
                break;
            }
            len += w;
            end++;
        }
        s.delete(end, s.length());
        editText.setSelection(s.length());
    }

    private static final Pattern WEB_ADDRESS = Pattern.compile("(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);

    /** Whether the text holds a web address (http://, https:// or www.). */
    public static boolean isUrl(String text) {
        return text != null && WEB_ADDRESS.matcher(text).find();
    }

    public static boolean extractUrl(String text) {
        return isUrl(text);
    }

    public static boolean findUrl(String text) {
        return isUrl(text);
    }

    public static boolean getUrls(String text) {
        return isUrl(text);
    }

    public static boolean isImagePath(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    private static Transliterator hanToLatin;

    private static synchronized String[] pinyinWords(String text) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= 0x4e00 && ch <= 0x9fa5) {
                sb.append(' ').append(hanToLatin.transliterate(String.valueOf(ch))).append(' ');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString().trim().split("\\s+");
    }

    /** Full pinyin in lower case without spaces: "张三" gives "zhangsan". */
    public static String getPinyinFull(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String w : pinyinWords(text)) {
            sb.append(w);
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /** The first letter of each word: "张三" gives "zs". */
    public static String getPinyinInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String w : pinyinWords(text)) {
            if (w.length() > 0) {
                sb.append(w.charAt(0));
            }
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    public static String toPinyin(String text) {
        return getPinyinFull(text);
    }

    public static String getRandomStringFromArray(Context context, int arrayId) {
        String[] items = context.getResources().getStringArray(arrayId);
        return items.length == 0 ? "" : items[new Random().nextInt(items.length)];
    }

    // ---- phone numbers

    /** "+86" for 86. */
    public static String formatCodeWithPlus(int code) {
        return "+" + code;
    }

    public static String getCountryCodePrefix(int code) {
        return formatCodeWithPlus(code);
    }

    /**
     * Digits only; with code 86 a mainland mobile number (11 digits starting with 1), otherwise
     * 5 to 15 digits.
     */
    public static boolean checkPhoneNumber(int code, String phone) {
        if (phone == null || !phone.matches("\\d+")) {
            return false;
        }
        if (code == 86) {
            return phone.matches("1\\d{10}");
        }
        return phone.length() >= 5 && phone.length() <= 15;
    }

    public static boolean isValidPhone(int code, String phone) {
        return checkPhoneNumber(code, phone);
    }

    // ---- numbers and places

    /** A number with at most two decimals, "1.5" stays "1.5", "2.345" gives "2.35". */
    public static String formatNumber(String number) {
        if (!isNumeric(number)) {
            return number;
        }
        DecimalFormat df = new DecimalFormat("0.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(BigDecimal.valueOf(Double.parseDouble(number)));
    }

    public static String formatDistance(String km) {
        return formatNumber(km);
    }

    /** A distance in km with its unit; "far" above 10000 km, "" when it is not a number. */
    public static String formatAmount(Context context, String km) {
        if (!isNumeric(km)) {
            return "";
        }
        if (Double.parseDouble(km) > 10000) {
            return context.getString(R.string.utils_distance_far);
        }
        return km + context.getString(R.string.utils_distance_km);
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat df = new DecimalFormat("0.#");
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        }
        return df.format(size / (1024.0 * 1024.0)) + "M";
    }

    private static String locationField(JSONObject json, String key) {
        String v = json.optString(key);
        return TextUtils.isEmpty(v) || "null".equalsIgnoreCase(v) || "unknown".equalsIgnoreCase(v) ? "" : v;
    }

    /** The city of a location JSON ({"country","province","city"}), else its province, else "". */
    public static String getCityFromJson(String location) {
        try {
            JSONObject json = new JSONObject(location);
            String city = locationField(json, "city");
            return city.length() > 0 ? city : locationField(json, "province");
        } catch (Exception e) {
            return "";
        }
    }

    /** "province city" of a location JSON, the province once when both are the same. */
    public static String formatLocation(Context context, String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(location);
            String province = locationField(json, "province");
            String city = locationField(json, "city");
            if (province.length() == 0 || province.equals(city)) {
                return city;
            }
            return city.length() == 0 ? province : province + " " + city;
        } catch (Exception e) {
            return "";
        }
    }

    // ---- time

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A message time in milliseconds: "HH:mm" today, "MM-dd HH:mm" earlier this year, else
     * "yyyy-MM-dd".
     */
    public static String formatTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", millis);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("HH:mm", millis);
    }

    /** The chat list's time: as formatTime. */
    public static String formatChatTime(long millis) {
        return formatTime(millis);
    }

    public static String formatMessageTime(long millis) {
        return formatTime(millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** The date in the app's language (UserConfigs.getLocale). */
    public static String formatDateWithLocale(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, UserConfigs.getLocale()).format(new Date(millis));
    }

    public static String getNowTimeDashed() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    public static String getNowTimeCompact() {
        return format("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    /**
     * The span from one time to another, both in milliseconds as text, as {days, hours, minutes,
     * seconds}; null when either is not a number.
     */
    public static long[] getTimeDiffParts(String from, String to) {
        try {
            long diff = Math.abs(Long.parseLong(to) - Long.parseLong(from)) / 1000;
            return new long[]{diff / 86400, diff % 86400 / 3600, diff % 3600 / 60, diff % 60};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "just now", "n minutes ago", "n hours ago", "n days ago" from one time to another, both in
     * seconds as text; a null end means now. After 30 days, or with withDate, the date of the
     * start.
     */
    public static String formatTimeDiff(Context context, String from, String to, boolean withDate) {
        long start;
        long end;
        try {
            start = Long.parseLong(from);
            end = to == null ? System.currentTimeMillis() / 1000 : Long.parseLong(to);
        } catch (Exception e) {
            return "";
        }
        long diff = end - start;
        if (withDate || diff >= 30L * 86400) {
            return formatDate(start * 1000);
        }
        if (diff < 60) {
            return context.getString(R.string.utils_time_just_now);
        }
        if (diff < 3600) {
            return context.getString(R.string.utils_time_minutes_ago, diff / 60);
        }
        if (diff < 86400) {
            return context.getString(R.string.utils_time_hours_ago, diff / 3600);
        }
        return context.getString(R.string.utils_time_days_ago, diff / 86400);
    }

    public static String formatTime(Context context, String from, String to, boolean withDate) {
        return formatTimeDiff(context, from, to, withDate);
    }

    /** As formatTimeDiff up to now, for a time in seconds. */
    public static String formatTimeAgo(Context context, long seconds) {
        return formatTimeDiff(context, String.valueOf(seconds), null, false);
    }

    public static String formatTimeAgo(Context context, String seconds) {
        return formatTimeDiff(context, seconds, null, false);
    }

    /** Whole years from a birth date in milliseconds to today. */
    public static int getAge(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The time in seconds the given number of years before now. */
    public static Integer getTimestampYearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        return (int) (c.getTimeInMillis() / 1000);
    }

    // ---- device

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The screen width, as getScreenWidth. */
    public static int d(Context context) {
        return getScreenWidth(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", the type name of another network, or "none". */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) PpApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName();
    }

    /** The phone's IMEI, "" when it can't be read. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI, or the Android id when there is none. */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return imei.length() > 0 ? imei : getAndroidId(context);
    }

    public static String getDeviceId2(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceId3(Context context) {
        return getMacAddress(context);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of IMEI, Android id and MAC address together. */
    public static String getMachineId(Context context) {
        return MD5.encode(getImei(context) + getAndroidId(context) + getMacAddress(context));
    }

    public static String getPrimaryDeviceNo(Context context) {
        return getImei(context);
    }

    public static String getSecondaryDeviceNo(Context context) {
        return getAndroidId(context);
    }

    public static String getTertiaryDeviceNo(Context context) {
        return getMacAddress(context);
    }

    /** "brand model android-release". */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " android-" + Build.VERSION.RELEASE;
    }

    /** The SIM's two-letter country code in upper case, "" without a SIM. */
    public static String getSimCountryIso2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    /** A meta-data value of the application (for example the channel), "" when it is not set. */
    public static String getChannel(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannelCode(Context context, String key) {
        return getChannel(context, key);
    }

    /** "auto" follows the system; otherwise a language tag such as "zh-CN". */
    public static void setLocale(Context context, String language) {
        Locale locale = TextUtils.isEmpty(language) || "auto".equals(language) ? Locale.getDefault() : Locale.forLanguageTag(language);
        setLocale(context, locale);
    }

    public static void setLocale(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    // ---- storage and files

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdcard() {
        return isExternalStorageMounted();
    }

    public static boolean hasSdCard() {
        return isExternalStorageMounted();
    }

    public static boolean isSdcardAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isSdCardReady() {
        return isExternalStorageMounted();
    }

    public static boolean isExternalStorageAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean hasExternalStorage() {
        return isExternalStorageMounted();
    }

    /** Whether external storage is mounted, as hasSdcard. */
    public static boolean f() {
        return isExternalStorageMounted();
    }

    /** The app's own folder, without the trailing slash. */
    public static String getAppDir() {
        String dir = PpConfigs.baseDir;
        return dir.endsWith("/") ? dir.substring(0, dir.length() - 1) : dir;
    }

    /** The app folder's name under the storage root, as in getAppDirName, without slashes. */
    public static String getSubDir() {
        String name = getAppDirName();
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean isLocalFile(String path) {
        return fileExists(path);
    }

    /** An existing file that is not empty. */
    public static boolean isFileAvailable(String path) {
        return fileExists(path) && new File(path).length() > 0;
    }

    public static boolean isValidFile(String path) {
        return isFileAvailable(path);
    }

    /**
     * The file path of a picked or captured picture: the path of a file Uri, or the DATA column of
     * a content Uri; null when there is none.
     */
    public static String getPathFromIntent(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    public static String getImagePath(Context context, Intent data) {
        return getPathFromIntent(context, data);
    }

    /**
     * A bitmap kept in the image memory cache under the key (hashed as ImageCacheManager.hashKey
     * does), or null.
     */
    public static Bitmap a(String key) {
        return MemLruImageCache.getInstance(PpApplication.getAppContext()).getBitmap(String.valueOf(key.hashCode()));
    }

    /** Removes the cached profile of the signed-out user. */
    public static void clearProfileCache() {
        UserConfigs.setProfile(null);
    }

    public static void installApk(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // ---- views

    public static Bitmap createQrCode(String content) {
        return createQrCode(content, 400, 400);
    }

    /** A black on white QR code of the given size, or null when encoding fails. */
    public static Bitmap createQrCode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** Widens the touch area of a view by the given dp on each side. */
    public static void setTouchDelegate(Context context, final View view, int top, int bottom, int left, int right) {
        final float density = context.getResources().getDisplayMetrics().density;
        final int t = (int) (top * density);
        final int b = (int) (bottom * density);
        final int l = (int) (left * density);
        final int r = (int) (right * density);
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= t;
                rect.bottom += b;
                rect.left -= l;
                rect.right += r;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    // ---- users

    /** Official and staff accounts (UserConfigs.isNormalUserId). */
    public static boolean isInWhitelist(String uid) {
        return UserConfigs.isNormalUserId(uid);
    }

    public static boolean isPrivilegedUser(String uid) {
        return isInWhitelist(uid);
    }

    /**
     * Asks for VIP: the message with a confirm button that counts the event and opens the VIP
     * page.
     */
    public static void showVipDialog(final Context context, String message, final String eventId) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.utils_vip_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, eventId));
                        Intent intent = new Intent();
                        // Named, not linked, so that these helpers do not load the VIP screen.
                        intent.setClassName(context, "com.ixdevex.pengpeng.v3.ui.ProfileVipActivity");
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.utils_cancel, null)
                .show();
    }

    /** Puts the user on the blacklist and tells how it went. */
    public static void addToBlackList(final BaseManager manager, String uid) {
        new ProfileDao(manager.context).addBlacklist(uid, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                manager.showToast(ok != null && ok ? R.string.utils_black_ok : R.string.utils_request_failed);
            }
        });
    }

    /** Reports the user and tells how it went. */
    public static void reportUser(final BaseManager manager, String uid) {
        new ProfileDao(manager.context).reportUserWithReason(uid, "", 0, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                manager.showToast(ok != null && ok ? R.string.utils_report_ok : R.string.utils_request_failed);
            }
        });
    }
}
