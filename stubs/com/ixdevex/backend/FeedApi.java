// Stands in for the app's backend (its HTTP API can't be had): the feed service at
// feed.service.example/feed/... (channels, posting, detail, likes, comments, a user's own feeds,
// reports, messages) and the picture and voice uploads at upload.example/upload/image|audio (a picture also
// at the size asked in its name, N_W_H.png), answered from the
// feeds, likes, comments and files that users have sent to it; the same-city channel 5 (feeds posted with a
// city, rloc) and its list of cities, from the cities of those feeds. The pictures that the stand-in's
// answers name (goods, game icons, channel logos) are plain placeholders.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class FeedApi {

    static final String NO_FEED = "E000404";

    /** The feed state of one Store (one server run). */
    static final class State {
        final Map<String, JSONObject> channels = new LinkedHashMap<>();
        /** feedID -> the feed as posted; comments are feeds of type 3 whose rid is the commented feed. */
        final Map<String, JSONObject> feeds = new LinkedHashMap<>();
        /** feedID -> the uids that like it, in order. */
        final Map<String, List<String>> likes = new LinkedHashMap<>();
        /** feedID + " " + uid -> when that user liked the feed. */
        final Map<String, Long> likeTimes = new LinkedHashMap<>();
        /** Uploaded files: the name in the URL handed back -> the file's bytes. */
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
        /** Reports as sent. */
        final List<JSONObject> reports = new ArrayList<>();
        /** uid -> the messages (feedID, uid and updateTime of a like or comment) that the user has cleared. */
        final Map<String, java.util.Set<String>> cleared = new LinkedHashMap<>();
        long lastFeedID = 1000;

        State() {
            channel("1", "Square", "1");
            channel("2", "Talk", "0");
            channel("7", "Photos", "0");
        }

        private void channel(String id, String name, String isMain) {
            JSONObject c = new JSONObject(true);
            c.put("channelID", id);
            c.put("channelName", name);
            c.put("channelType", "2");
            c.put("isPost", "1");
            c.put("isMain", isMain);
            c.put("allowedFeed", "1");
            c.put("showTime", "1");
            c.put("channelLogo", "http://feed.service.example/logo/channel" + id + ".png");
            channels.put(id, c);
        }
    }

    private static final Map<Store, State> states = new WeakHashMap<>();

    static synchronized State state(Call c) {
        return states.computeIfAbsent(c.store, s -> new State());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The channels, each with the number of feeds posted to it. */
    @Api("/feed/channel/list")
    static Object channelList(Call c) {
        return channelsData(c);
    }

    @Api("/feed/channel/card")
    static Object channelCards(Call c) {
        return channelsData(c);
    }

    private static JSONObject channelsData(Call c) {
        State s = state(c);
        JSONArray channels = new JSONArray();
        for (JSONObject ch : s.channels.values()) {
            JSONObject o = ch.clone();
            o.put("num", inChannel(s, ch.getString("channelID")).size());
            channels.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("channels", channels);
        return data;
    }

    /** /feed/channel/{channelID}/{size[_cursor...]}: the channel's feeds, newest first; cInfo=1 adds the channel. */
    @Api("/feed/channel")
    static Object channel(Call c) {
        State s = state(c);
        String channelID = c.rest.isEmpty() ? "" : c.rest.get(0);
        JSONObject channel = s.channels.get(channelID);
        if (channel == null) {
            throw new Call.Fail(NO_FEED, "no channel " + channelID);
        }
        JSONObject data = page(c, s, inChannel(s, channelID), c.rest.size() > 1 ? c.rest.get(1) : "");
        if ("1".equals(c.str("cInfo"))) {
            data.put("channel", channel);
        }
        return data;
    }

    /** /feed/userown/{uid}/{size[_cursor_pullnew]}/{lastTime}: the user's own feeds, newest first. */
    @Api("/feed/userown")
    static Object userOwn(Call c) {
        State s = state(c);
        if (c.rest.size() < 2) {
            throw new Call.Fail(Call.BAD_REQUEST, "missing uid or size");
        }
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject f : s.feeds.values()) {
            if (f.getIntValue("feedType") != 3 && c.rest.get(0).equals(f.getString("uid"))) {
                own.add(f);
            }
        }
        JSONObject data = page(c, s, own, c.rest.get(1));
        data.put("lastTime", data.getJSONArray("feeds").isEmpty() ? 0
                : data.getJSONArray("feeds").getJSONObject(data.getJSONArray("feeds").size() - 1).getLongValue("updateTime"));
        return data;
    }

    /** /feed/location/{city}/{size[_cursor...]}: the feeds posted in channel 5 with that city, newest first. */
    @Api("/feed/location")
    static Object location(Call c) {
        State s = state(c);
        String city = c.rest.isEmpty() ? "" : c.rest.get(0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.feeds.values()) {
            if (city.equals(f.getString("rloc"))) {
                out.add(f);
            }
        }
        return page(c, s, out, c.rest.size() > 1 ? c.rest.get(1) : "");
    }

    /** The cities of the feeds posted in channel 5, in the order first posted; /feed/getlocations/{name}: those containing name. */
    @Api("/feed/getlocations")
    static Object locations(Call c) {
        String name = c.rest.isEmpty() ? "" : c.rest.get(0);
        java.util.Set<String> cities = new java.util.LinkedHashSet<>();
        for (JSONObject f : state(c).feeds.values()) {
            String city = f.getString("rloc");
            if (city != null && city.contains(name)) {
                cities.add(city);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("currTime", String.valueOf(now()));
        data.put("locations", new JSONArray(new ArrayList<Object>(cities)));
        return data;
    }

    /** Posts a feed, or with rid and feedType 3 a comment on the feed rid. */
    @Api("/feed/pub")
    static Object pub(Call c) {
        Store.User u = c.store.users.get(c.need("uid"));
        if (u == null) {
            throw new Call.Fail(Call.TOKEN_INVALID, "no user " + c.str("uid"));
        }
        State s = state(c);
        String rid = c.str("rid");
        boolean comment = c.params.getIntValue("feedType") == 3 && rid != null && !rid.isEmpty();
        if (comment && !s.feeds.containsKey(rid)) {
            throw new Call.Fail(NO_FEED, "no feed " + rid);
        }
        String channelID = c.str("channelID");
        String rloc = c.str("rloc");
        boolean inCity = "5".equals(channelID) && rloc != null && !rloc.isEmpty();
        if (!comment && !inCity && (channelID == null || !s.channels.containsKey(channelID))) {
            throw new Call.Fail(NO_FEED, "no channel " + channelID);
        }
        JSONObject f = new JSONObject(true);
        f.put("feedID", String.valueOf(++s.lastFeedID));
        f.put("uid", u.uid);
        f.put("userName", u.username);
        f.put("gender", u.gender);
        f.put("avatar", u.avatar);
        f.put("channelID", comment ? null : channelID);
        f.put("feedType", c.params.getIntValue("feedType"));
        Object content = c.params.get("content");
        f.put("content", content instanceof String ? content : JSON.toJSONString(content));
        f.put("rid", rid);
        f.put("rloc", inCity && !comment ? rloc : null);
        f.put("updateTime", now());
        s.feeds.put(f.getString("feedID"), f);
        JSONObject data = new JSONObject();
        data.put("feedID", f.getString("feedID"));
        data.put("currTime", String.valueOf(now()));
        return data;
    }

    /**
     * /feed/detailpage/{feedID}/{feedUid}/{paging}: the feed with its first likes and comments. The feed is asked
     * for outside any channel, so it comes with none (a list's copy takes the channel that it was listed in).
     */
    @Api("/feed/detailpage")
    static Object detail(Call c) {
        State s = state(c);
        JSONObject f = feed(s, c.rest.isEmpty() ? null : c.rest.get(0));
        JSONObject detail = new JSONObject(true);
        detail.put("feedID", f.getString("feedID"));
        detail.put("feedUid", f.getString("uid"));
        detail.put("brief", f.getString("content"));
        JSONObject info = info(c, s, f);
        info.remove("channelID");
        detail.put("f", info);
        detail.put("fl", likeList(c, s, f.getString("feedID")));
        detail.put("fc", commentList(s, f.getString("feedID")));
        JSONObject data = new JSONObject();
        data.put("detail", detail);
        return data;
    }

    @Api("/feed/detail/like")
    static Object likes(Call c) {
        State s = state(c);
        return likeList(c, s, feed(s, c.rest.isEmpty() ? null : c.rest.get(0)).getString("feedID"));
    }

    @Api("/feed/detail/comment")
    static Object comments(Call c) {
        State s = state(c);
        return commentList(s, feed(s, c.rest.isEmpty() ? null : c.rest.get(0)).getString("feedID"));
    }

    /** Likes the feed rid as uid; with cancel "1" takes the like back. */
    @Api("/feed/like")
    static Object like(Call c) {
        State s = state(c);
        String uid = c.need("uid");
        if (!c.store.users.containsKey(uid)) {
            throw new Call.Fail(Call.TOKEN_INVALID, "no user " + uid);
        }
        List<String> likers = s.likes.computeIfAbsent(feed(s, c.need("rid")).getString("feedID"), k -> new ArrayList<>());
        likers.remove(uid);
        if (!"1".equals(c.str("cancel"))) {
            likers.add(uid);
            s.likeTimes.put(c.need("rid") + " " + uid, now());
        }
        return null;
    }

    /** Likes and comments of others on uid's feeds newer than startTime, grouped by feed. */
    @Api("/feed/aftermsg")
    static Object messagesAfter(Call c) {
        long start = c.str("startTime") == null || c.str("startTime").isEmpty() ? 0 : Long.parseLong(c.str("startTime"));
        return messages(c, start, Long.MAX_VALUE);
    }

    /** The same, older than endTime. */
    @Api("/feed/beforemsg")
    static Object messagesBefore(Call c) {
        String end = c.str("endTime");
        return messages(c, -1, end == null || end.isEmpty() ? Long.MAX_VALUE : Long.parseLong(end));
    }

    private static JSONObject messages(Call c, long after, long before) {
        State s = state(c);
        String uid = c.need("uid");
        java.util.Set<String> cleared = s.cleared.getOrDefault(uid, new java.util.HashSet<>());
        JSONArray msgs = new JSONArray();
        for (JSONObject f : s.feeds.values()) {
            if (f.getIntValue("feedType") == 3 || !uid.equals(f.getString("uid"))) {
                continue;
            }
            String id = f.getString("feedID");
            JSONArray likes = new JSONArray();
            for (String liker : s.likes.getOrDefault(id, new ArrayList<>())) {
                long time = s.likeTimes.getOrDefault(id + " " + liker, 0L);
                if (!liker.equals(uid) && time > after && time < before && !cleared.contains(id + " " + liker + " " + time)) {
                    Store.User u = c.store.users.get(liker);
                    JSONObject l = new JSONObject(true);
                    l.put("feedID", id);
                    l.put("uid", liker);
                    l.put("userName", u.username);
                    l.put("gender", u.gender);
                    l.put("avatar", u.avatar);
                    l.put("updateTime", String.valueOf(time));
                    likes.add(l);
                }
            }
            JSONArray comments = new JSONArray();
            for (JSONObject cm : commentsOf(s, id)) {
                long time = cm.getLongValue("updateTime");
                if (!uid.equals(cm.getString("uid")) && time > after && time < before && !cleared.contains(messageKey(cm))) {
                    comments.add(cm);
                }
            }
            if (!likes.isEmpty() || !comments.isEmpty()) {
                JSONObject m = new JSONObject(true);
                m.put("rootFeed", f);
                m.put("like", likes);
                m.put("comment", comments);
                msgs.add(m);
            }
        }
        JSONObject data = new JSONObject();
        data.put("currTime", String.valueOf(now()));
        data.put("feedMsgs", msgs);
        return data;
    }

    /**
     * Clears uid's messages whose feedID is in feedIDList (a like's is its feed's, a comment's its own), or with no
     * list all of them, as they stand now: newer likes and comments still come.
     */
    @Api("/feed/clearmsg")
    static Object clearMessages(Call c) {
        State s = state(c);
        String uid = c.need("uid");
        JSONArray ids = c.params.getJSONArray("feedIDList");
        java.util.Set<String> cleared = s.cleared.computeIfAbsent(uid, k -> new java.util.HashSet<>());
        for (Object m : messages(c, -1, Long.MAX_VALUE).getJSONArray("feedMsgs")) {
            for (String kind : new String[]{"like", "comment"}) {
                for (Object one : ((JSONObject) m).getJSONArray(kind)) {
                    if (ids == null || ids.contains(((JSONObject) one).getString("feedID"))) {
                        cleared.add(messageKey((JSONObject) one));
                    }
                }
            }
        }
        return null;
    }

    private static String messageKey(JSONObject message) {
        return message.getString("feedID") + " " + message.getString("uid") + " " + message.getString("updateTime");
    }

    /** What the user did on each feed: l 1 if liked, c 1 if commented. */
    @Api("/feed/useract")
    static Object userAct(Call c) {
        State s = state(c);
        String uid = c.need("uid");
        JSONArray acts = new JSONArray();
        for (JSONObject f : s.feeds.values()) {
            String id = f.getString("feedID");
            int l = s.likes.getOrDefault(id, new ArrayList<>()).contains(uid) ? 1 : 0;
            int cm = commentedBy(s, id, uid) ? 1 : 0;
            if (l + cm > 0) {
                JSONObject a = new JSONObject();
                a.put("feedID", id);
                a.put("l", l);
                a.put("c", cm);
                acts.add(a);
            }
        }
        JSONObject data = new JSONObject();
        data.put("useract", acts);
        return data;
    }

    /** Reports a feed (or with rid a comment) of another user. */
    @Api("/feed/rptspam")
    static Object report(Call c) {
        State s = state(c);
        String uid = c.need("uid");
        JSONObject f = feed(s, c.str("feedID") != null ? c.str("feedID") : c.need("rid"));
        if (uid.equals(f.getString("uid"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "own feed");
        }
        s.reports.add(c.params.clone());
        return null;
    }

    /** A voice message's upload: kept and answered as a picture's is, under an .amr name. */
    @Api("/upload/audio")
    static Object uploadAudio(Call c) {
        return uploadImage(c);
    }

    /** A multipart upload (fields, then the file as uFile): keeps the file, answers its URL. */
    @Api("/upload/image")
    static Object uploadImage(Call c) {
        State s = state(c);
        String text = new String(c.body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            throw new Call.Fail(Call.BAD_REQUEST, "not multipart");
        }
        String boundary = text.substring(0, eol);
        JSONObject data = new JSONObject(true);
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, split).contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                data.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null || file.length == 0) {
            throw new Call.Fail(Call.BAD_REQUEST, "no file");
        }
        String name = (s.uploads.size() + 1) + (c.path.endsWith("/audio") ? ".amr" : ".png");
        s.uploads.put(name, file);
        data.put("url", "https://upload.example/files/" + name);
        ProfileApi.uploaded(c, data);
        return data;
    }

    /**
     * /files/{name}: an uploaded file as it was sent; /files/{N}_{W}_{H}.{ext} is the uploaded picture
     * {N}.{ext} scaled to fit W x H pixels, the size the app asks for in the name, its sides in proportion.
     */
    @Api("/files")
    static Object file(Call c) {
        String name = c.rest.isEmpty() ? "" : c.rest.get(0);
        byte[] file = state(c).uploads.get(name);
        Matcher sized = SIZED.matcher(name);
        if (file == null && sized.matches()) {
            file = scaled(state(c).uploads.get(sized.group(1) + sized.group(4)),
                    Integer.parseInt(sized.group(2)), Integer.parseInt(sized.group(3)));
        }
        if (file == null) {
            throw new Call.Fail(NO_FEED, "no file " + c.rest);
        }
        return file;
    }

    private static final Pattern SIZED = Pattern.compile("(.+)_(\\d{1,4})_(\\d{1,4})(\\.\\w+)");

    /** Light colours, each readable under dark text, that tell the placeholders apart. */
    private static final int[] PLACEHOLDER_COLOURS = {0xffa5d6a7, 0xff90caf9, 0xffffcc80, 0xffce93d8, 0xffef9a9a, 0xff80cbc4, 0xfff48fb1, 0xff9fa8da};

    /**
     * The pictures that the stand-in's answers name beside its data: the mall's goods, VIP plans and banners
     * (img.shop.example), the games' icons and banners (game.app.example) and the channels' logos. A server's
     * art can't be had: each is a plain placeholder in one colour picked by its address, at the size its name
     * asks (N_W_H.png), else 120 x 120.
     */
    @Api({"/bubble", "/decoration", "/background", "/vip", "/banner", "/icon", "/logo"})
    static Object placeholder(Call c) throws IOException {
        String name = c.rest.isEmpty() ? "" : c.rest.get(c.rest.size() - 1);
        if (!name.endsWith(".png")) {
            throw new Call.Fail(NO_FEED, "no picture " + c.path);
        }
        Matcher sized = SIZED.matcher(name);
        int w = sized.matches() ? Math.max(1, Integer.parseInt(sized.group(2))) : 120;
        int h = sized.matches() ? Math.max(1, Integer.parseInt(sized.group(3))) : 120;
        return MallApi.png(PLACEHOLDER_COLOURS[Math.floorMod(c.path.hashCode(), PLACEHOLDER_COLOURS.length)], w, h);
    }

    /** The picture scaled to fit w x h, its sides in proportion, as a PNG, or null when it is no picture. */
    private static byte[] scaled(byte[] picture, int w, int h) {
        try {
            BufferedImage in = picture == null || w == 0 || h == 0 ? null : ImageIO.read(new ByteArrayInputStream(picture));
            if (in == null) {
                return null;
            }
            double scale = Math.min((double) w / in.getWidth(), (double) h / in.getHeight());
            w = Math.max(1, (int) Math.round(in.getWidth() * scale));
            h = Math.max(1, (int) Math.round(in.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static JSONObject feed(State s, String feedID) {
        JSONObject f = feedID == null ? null : s.feeds.get(feedID);
        if (f == null) {
            throw new Call.Fail(NO_FEED, "no feed " + feedID);
        }
        return f;
    }

    private static List<JSONObject> inChannel(State s, String channelID) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.feeds.values()) {
            if (channelID.equals(f.getString("channelID"))) {
                out.add(f);
            }
        }
        return out;
    }

    /**
     * Up to size feeds (the first number of paging) older than the cursor (the second, a feed's cid), newest
     * first; a pull for new feeds (the third, 1) gets the newest page, which replaces the list.
     */
    private static JSONObject page(Call c, State s, List<JSONObject> feeds, String paging) {
        String[] p = paging.split("_");
        int size = p[0].matches("\\d+") ? Integer.parseInt(p[0]) : 10;
        long cursor = p.length > 1 && p[1].matches("\\d+") && !"0".equals(p[1]) && !(p.length > 2 && "1".equals(p[2]))
                ? Long.parseLong(p[1]) : Long.MAX_VALUE;
        JSONArray out = new JSONArray();
        for (int i = feeds.size() - 1; i >= 0 && out.size() < size; i--) {
            if (feeds.get(i).getLongValue("feedID") < cursor) {
                out.add(info(c, s, feeds.get(i)));
            }
        }
        JSONObject data = new JSONObject();
        data.put("currTime", now());
        data.put("feeds", out);
        data.put("cursor", out.isEmpty() ? 0 : ((JSONObject) out.get(out.size() - 1)).getLongValue("feedID"));
        return data;
    }

    /**
     * The feed as lists carry it, with its channel's name (a city's feed: the city), its like and
     * comment counts and the asking user's l and c.
     */
    private static JSONObject info(Call c, State s, JSONObject f) {
        JSONObject o = f.clone();
        o.put("cid", f.getString("feedID")); // the cursor that the app pages from
        JSONObject channel = f.getString("channelID") == null ? null : s.channels.get(f.getString("channelID"));
        o.put("channelName", channel != null ? channel.getString("channelName") : f.getString("rloc"));
        String id = f.getString("feedID");
        List<String> likers = s.likes.getOrDefault(id, new ArrayList<>());
        o.put("likeNum", likers.size());
        o.put("commentNum", commentsOf(s, id).size());
        String me = c.str("uid");
        if (me == null) {
            Store.User u = c.store.bySession(c.userToken);
            me = u == null ? null : u.uid;
        }
        o.put("l", likers.contains(me) ? 1 : 0);
        o.put("c", me != null && commentedBy(s, id, me) ? 1 : 0);
        return o;
    }

    private static List<JSONObject> commentsOf(State s, String feedID) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.feeds.values()) {
            if (f.getIntValue("feedType") == 3 && feedID.equals(f.getString("rid"))) {
                out.add(f);
            }
        }
        return out;
    }

    private static boolean commentedBy(State s, String feedID, String uid) {
        for (JSONObject cm : commentsOf(s, feedID)) {
            if (uid.equals(cm.getString("uid"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject likeList(Call c, State s, String feedID) {
        JSONArray users = new JSONArray();
        for (String uid : s.likes.getOrDefault(feedID, new ArrayList<>())) {
            Store.User u = c.store.users.get(uid);
            JSONObject o = new JSONObject(true);
            o.put("uid", uid);
            o.put("uname", u.username);
            o.put("gender", u.gender);
            o.put("avatar", u.avatar);
            o.put("fid", feedID);
            users.add(0, o);
        }
        JSONObject data = new JSONObject();
        data.put("count", users.size());
        data.put("cursor", 0);
        data.put("users", users);
        return data;
    }

    private static JSONObject commentList(State s, String feedID) {
        JSONArray users = new JSONArray();
        for (JSONObject cm : commentsOf(s, feedID)) {
            JSONObject o = new JSONObject(true);
            o.put("uid", cm.getString("uid"));
            o.put("uname", cm.getString("userName"));
            o.put("gender", cm.getString("gender"));
            o.put("avatar", cm.getString("avatar"));
            o.put("fid", cm.getString("feedID"));
            o.put("cid", cm.getString("feedID"));
            o.put("rid", feedID);
            o.put("content", cm.getString("content"));
            o.put("updateTime", cm.getString("updateTime"));
            users.add(0, o);
        }
        JSONObject data = new JSONObject();
        data.put("count", users.size());
        data.put("cursor", 0);
        data.put("users", users);
        return data;
    }
}
