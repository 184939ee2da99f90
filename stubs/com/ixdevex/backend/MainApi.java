// Stands in for the app's backend (its HTTP API can't be had): the daily check-in, counted per user in
// days in a row (China time, as the app counts them), the statistics upload server, and the two web pages
// the main screen opens (the Play tab's game centre and the More tab's feedback page), kept here beside
// the Store.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.util.Crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MainApi {

    /** Per store: uid -> {the day of the last check-in (epoch day), the days in a row up to it}. */
    private static final Map<Store, Map<String, long[]>> checkins = new WeakHashMap<>();

    /**
     * Checks the user in for today: the run of days grows by one after yesterday's check-in, stays
     * on a second check-in the same day, and starts again at 1 otherwise. The answer carries the
     * days in a row and the points this check-in earned (one per day of the run, none the second time),
     * which go to the user's wallet.
     */
    @Api("/point/checkin")
    static Object checkin(Call c) {
        Store.User u = c.user();
        long today = LocalDate.now(ZoneId.of("GMT+08:00")).toEpochDay();
        long[] last = checkins.computeIfAbsent(c.store, s -> new HashMap<>()).computeIfAbsent(u.uid, k -> new long[]{Long.MIN_VALUE, 0});
        int point = 0;
        if (last[0] != today) {
            last[1] = last[0] == today - 1 ? last[1] + 1 : 1;
            last[0] = today;
            point = (int) last[1];
            MallApi.mall(c.store).wallet(u.uid).point += point;
        }
        JSONObject data = new JSONObject();
        data.put("day", String.valueOf(last[1]));
        data.put("point", String.valueOf(point));
        return data;
    }

    /** Per store: the statistics records uploaded, decrypted, in the order they came. */
    private static final Map<Store, List<JSONObject>> uploads = new WeakHashMap<>();

    /**
     * The statistics upload (com/zallario's HttpTransport posts here): the body is one record as
     * com/zalneren's LocalDb keeps it, encrypted by com.sdk.util.Crypto; it is decrypted and kept.
     */
    @Api("/v2/device/profile")
    static Object deviceProfile(Call c) {
        try {
            String record = new String(Crypto.decrypt(c.body), StandardCharsets.UTF_8);
            uploads.computeIfAbsent(c.store, s -> new ArrayList<>()).add(JSON.parseObject(record));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Call.Fail(Call.BAD_REQUEST, "bad record");
        }
        return null;
    }

    /** The statistics records the running server has received so far. */
    public static List<JSONObject> uploadsForTest() {
        synchronized (BackendServer.class) {
            return new ArrayList<>(uploads.getOrDefault(BackendServer.store(), new ArrayList<>()));
        }
    }

    /** The Play tab's game centre page: the games the chat's game panel offers, one a line. */
    @Api("/portal/index.html")
    static Object gameCentre(Call c) {
        StringBuilder html = new StringBuilder("<html><body><h1>Games</h1><ul>");
        for (Object g : BackendServer.dataFile("game_topics.json").getJSONArray("games")) {
            html.append("<li>").append(escape(((JSONObject) g).getString("name"))).append("</li>");
        }
        return page(html.append("</ul></body></html>"));
    }

    /** The More tab's feedback page, which greets the user that userinfo (Base64 of {uid, userName}, as the app sends it) names. */
    @Api("/feedback/index.html")
    static Object feedbackPage(Call c) {
        String userinfo = c.str("userinfo") == null ? "" : c.str("userinfo");
        JSONObject user;
        try {
            user = JSON.parseObject(new String(java.util.Base64.getMimeDecoder().decode(userinfo.replace(' ', '+')), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            user = null;
        }
        if (user == null) {
            user = new JSONObject();
        }
        return page("<html><body><h1>Feedback</h1><p>Hi " + escape(user.getString("userName")) + ".</p></body></html>");
    }

    static byte[] page(CharSequence html) {
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
