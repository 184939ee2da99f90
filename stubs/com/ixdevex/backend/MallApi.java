// Stands in for the app's backend (its HTTP API can't be had): the points mall at api.shop.example and
// service.example (balances, owned goods, expression packages, png and gif, and their files at download.example,
// bubbles with their images, profile decorations and chat backgrounds bought with points and put in use),
// the expression shop's list and banners, diamond recharge
// and VIP plan orders (service.app.example/vip/recharge, /vip/rules, /mall/order) and the pay history
// (/mall/order/query). No
// payment is ever taken here: an order is created unpaid and only Alipay or WeChat Pay (stand-ins that
// answer unpaid) could pay it.
package com.ixdevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MallApi {

    /** The answer when points or diamonds don't cover a price (the app shows its own message). */
    static final String NOT_ENOUGH = "E300001";

    /** Orders per page of the pay history. */
    static final int PAGE = 20;

    /** One user's wallet and goods. */
    static final class Wallet {
        int point;
        int diamond;
        /** The expression packages the user owns, as the personal setting lists them. */
        final JSONArray emotions = new JSONArray();
        /** Owned decorate goods per kind (consumeType), each with its expireTime; and the one in use per kind. */
        final Map<Integer, JSONArray> owned = new HashMap<>();
        final Map<Integer, JSONObject> using = new HashMap<>();
        /** The goods the user was shown in their kind's list, as prefix + id. */
        final java.util.Set<String> seen = new java.util.HashSet<>();

        JSONArray owned(Kind k) {
            return owned.computeIfAbsent(k.consumeType, t -> new JSONArray());
        }
    }

    /** A kind of decorate goods sold for points (bubbles, profile decorations, chat backgrounds) and the names the app reads it under. */
    enum Kind {
        BUBBLE(2, "bubble", "bubbleList", "bubbles", "currentBubble"),
        PROFILE_DECORATION(4, "decoration", "decorationList", "profileDecorations", "currentProfileDecoration"),
        CHAT_BACKGROUND(5, "background", "backgroundList", "chatBackgrounds", "currentChatBackground");

        final int consumeType;
        final String prefix;
        final String listKey;
        final String ownedKey;
        final String currentKey;

        Kind(int consumeType, String prefix, String listKey, String ownedKey, String currentKey) {
            this.consumeType = consumeType;
            this.prefix = prefix;
            this.listKey = listKey;
            this.ownedKey = ownedKey;
            this.currentKey = currentKey;
        }

        static Kind of(int consumeType) {
            for (Kind k : values()) {
                if (k.consumeType == consumeType) {
                    return k;
                }
            }
            return null;
        }
    }

    /** The mall's state beside one Store: goods on sale, recharge rules, wallets and orders. */
    static final class Mall {
        final Map<String, JSONObject> emotions = new LinkedHashMap<>();
        /** The expressions of each package. */
        final Map<String, JSONArray> emotionLists = new HashMap<>();
        final List<JSONObject> recharges = new ArrayList<>();
        final List<JSONObject> vipPlans = new ArrayList<>();
        final Map<String, Wallet> wallets = new HashMap<>();
        final Map<String, JSONObject> orders = new LinkedHashMap<>();
        /** Decorate goods per kind, by id; a good's consumeId names its one buy rule. */
        final Map<Kind, Map<String, JSONObject>> goods = new HashMap<>();
        int lastOrder = 1000;

        Mall() {
            addGood(Kind.BUBBLE, "11", "Blue", 30, 30);
            addGood(Kind.BUBBLE, "12", "Pink", 60, 50);
            addGood(Kind.PROFILE_DECORATION, "31", "Stars", 50, 40);
            addGood(Kind.CHAT_BACKGROUND, "21", "Sea", 40, 40);
            addGood(Kind.CHAT_BACKGROUND, "22", "Forest", 70, 60);
            addEmotion("1", "Smiles", 2, 50, 50, 102400, "1");
            addEmotion("2", "Cats", 2, 80, 60, 204800, "1");
            // type "2": a package of gif expressions, which the chat sends and shows as gifs
            addEmotion("3", "Waves", 2, 60, 50, 153600, "2");
            addRecharge(1, 60, 600);
            addRecharge(2, 300, 3000);
            addVipPlan(101, "VIP 1 month", 30, 1200);
            addVipPlan(102, "VIP 3 months", 90, 3000);
        }

        void addEmotion(String id, String name, int buyType, int point, int vipPoint, long size, String type) {
            JSONObject e = new JSONObject(true);
            e.put("emotionPackageId", id);
            e.put("consumeId", id);
            e.put("emotionPackageName", name);
            e.put("emotionPackageDesc", name + " expressions");
            e.put("emotionPackageLogo", "http://img.shop.example/logo/emotion" + id + ".png");
            // the package page's wide picture (620:330, as the page shows it) and its overview of the expressions
            e.put("emotionPackageBigMap", "http://img.shop.example/banner/emotion" + id + "_big_620_330.png");
            e.put("emotionOverview", "http://img.shop.example/logo/emotion" + id + "_overview_600_300.png");
            e.put("size", String.valueOf(size));
            e.put("buyType", String.valueOf(buyType));
            e.put("point", String.valueOf(point));
            e.put("vipPoint", String.valueOf(vipPoint));
            e.put("status", "1");
            e.put("platform", "2");
            e.put("url", "http://download.example/emotion/" + id + ".zip");
            e.put("type", type);
            emotions.put(id, e);
            JSONArray list = new JSONArray();
            for (int i = 1; i <= 4; i++) {
                JSONObject one = new JSONObject(true);
                one.put("emotionId", id + "0" + i);
                one.put("emotionName", name + " " + i);
                one.put("emotionPackageId", id);
                list.add(one);
            }
            emotionLists.put(id, list);
        }

        void addGood(Kind k, String id, String name, int point, int vipPoint) {
            JSONObject g = new JSONObject(true);
            g.put(k.prefix + "Id", id);
            g.put(k.prefix + "Name", name);
            g.put(k.prefix + "Logo", "http://img.shop.example/" + k.prefix + "/" + id + ".png");
            g.put(k.prefix + "Preview", "http://img.shop.example/" + k.prefix + "/" + id + "_preview.png");
            if (k == Kind.CHAT_BACKGROUND) {
                // the background's own image, full size, that the chat shows behind its messages
                g.put("url", "http://img.shop.example/" + k.prefix + "/" + id + "_full.png");
            }
            g.put("consumeId", id);
            g.put("buyType", "2");
            g.put("point", String.valueOf(point));
            g.put("vipPoint", String.valueOf(vipPoint));
            g.put("duration", "30");
            g.put("status", "1");
            goods.computeIfAbsent(k, x -> new LinkedHashMap<>()).put(id, g);
        }

        /** A VIP plan as the VIP pay screen lists it; point is its price in cents. */
        void addVipPlan(int consumeId, String name, int days, int cents) {
            JSONObject p = new JSONObject(true);
            p.put("consumeId", String.valueOf(consumeId));
            p.put("buyRuleName", name);
            p.put("description", days + " days");
            p.put("duration", String.valueOf(days));
            p.put("point", String.valueOf(cents));
            p.put("icon", "http://img.shop.example/vip/" + consumeId + ".png");
            vipPlans.add(p);
        }

        void addRecharge(int configId, int amount, int money) {
            JSONObject r = new JSONObject(true);
            r.put("configId", configId);
            r.put("amount", amount);
            r.put("money", money);
            r.put("name", amount + " diamonds");
            recharges.add(r);
        }

        Wallet wallet(String uid) {
            return wallets.computeIfAbsent(uid, k -> new Wallet());
        }
    }

    private static final Map<Store, Mall> malls = new WeakHashMap<>();

    private static Mall mall(Call c) {
        return mall(c.store);
    }

    static Mall mall(Store store) {
        return malls.computeIfAbsent(store, k -> new Mall());
    }

    /**
     * For tests only: sets the points and diamonds of a user of the running stand-in (points are earned
     * in the app by ways this stand-in doesn't keep).
     */
    public static void setBalanceForTest(String uid, int point, int diamond) {
        synchronized (BackendServer.class) {
            Wallet w = mall(BackendServer.store()).wallet(uid);
            w.point = point;
            w.diamond = diamond;
        }
    }

    /** The user's points and diamonds. */
    @Api("/point/user")
    static Object points(Call c) {
        Wallet w = mall(c).wallet(c.need("uid"));
        JSONObject data = new JSONObject();
        data.put("point", w.point);
        data.put("diamond", w.diamond);
        return data;
    }

    /** The user's personal setting: owned goods, VIP state. */
    @Api("/mall/pers/setting")
    static Object perSetting(Call c) {
        return setting(mall(c).wallet(c.need("uid")));
    }

    private static JSONObject setting(Wallet w) {
        JSONObject s = new JSONObject();
        s.put("emotionPackages", JSON.toJSONString(w.emotions));
        for (Kind k : Kind.values()) {
            s.put(k.ownedKey, JSON.toJSONString(w.owned(k)));
            JSONObject current = w.using.get(k.consumeType);
            if (current != null) {
                s.put(k.currentKey, current.toJSONString());
            }
        }
        s.put("isVip", 0);
        return s;
    }

    /**
     * Per kind of goods, how many the user has not seen yet ("2 new"): decorate goods are seen in their kind's
     * list, expression packages in their detail. A kind with none is left out.
     */
    @Api("/alert/list")
    static Object alerts(Call c) {
        Mall m = mall(c);
        Wallet w = m.wallet(c.user().uid);
        JSONObject data = new JSONObject();
        for (Kind k : Kind.values()) {
            int unseen = 0;
            for (String id : m.goods.get(k).keySet()) {
                unseen += w.seen.contains(k.prefix + id) ? 0 : 1;
            }
            if (unseen > 0) {
                data.put(k.name(), unseen + " new");
            }
        }
        int unseen = 0;
        for (String id : m.emotions.keySet()) {
            unseen += w.seen.contains("emotion" + id) ? 0 : 1;
        }
        if (unseen > 0) {
            data.put("EMOTION", unseen + " new");
        }
        return data;
    }

    /**
     * The mall home's banners (special products): group "1" one banner per expression package, group "2"
     * the newest good of each kind (the last one put on sale), the expression packages' among them.
     */
    @Api("/mall/product/special")
    static Object special(Call c) {
        Mall m = mall(c);
        JSONArray banners = new JSONArray();
        for (JSONObject e : m.emotions.values()) {
            banners.add(banner(banners.size() + 1, 1, 3, e.getString("emotionPackageId"), e.getString("emotionPackageName"),
                    "http://img.shop.example/banner/emotion" + e.getString("emotionPackageId") + ".png"));
        }
        JSONArray newest = new JSONArray();
        for (Kind k : Kind.values()) {
            JSONObject g = last(m.goods.get(k).values());
            newest.add(banner(banners.size() + newest.size() + 1, 2, k.consumeType, g.getString("consumeId"),
                    g.getString(k.prefix + "Name"), g.getString(k.prefix + "Logo")));
        }
        JSONObject e = last(m.emotions.values());
        newest.add(banner(banners.size() + newest.size() + 1, 2, 3, e.getString("emotionPackageId"), e.getString("emotionPackageName"),
                e.getString("emotionPackageLogo")));
        JSONObject groups = new JSONObject();
        groups.put("1", banners);
        groups.put("2", newest);
        JSONObject data = new JSONObject();
        data.put("specialProduct", groups);
        return data;
    }

    /** The last one put on sale of these goods. */
    private static JSONObject last(java.util.Collection<JSONObject> goods) {
        JSONObject last = null;
        for (JSONObject one : goods) {
            last = one;
        }
        return last;
    }

    private static JSONObject banner(int id, int type, int consumeType, String productId, String name, String url) {
        JSONObject b = new JSONObject(true);
        b.put("id", id);
        b.put("type", type);
        b.put("consumeType", consumeType);
        b.put("productId", Integer.parseInt(productId));
        b.put("description", name);
        b.put("bubbleName", name);
        b.put("url", url);
        return b;
    }

    /** One expression package, as the JSON text packageInfo. */
    @Api("/mall/emotion/detail")
    static Object emotionDetail(Call c) {
        JSONObject e = mall(c).emotions.get(c.need("emotionPackageId"));
        if (e == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such package");
        }
        mall(c).wallet(c.user().uid).seen.add("emotion" + e.getString("emotionPackageId"));
        JSONObject data = new JSONObject();
        data.put("packageInfo", e.toJSONString());
        data.put("emotions", mall(c).emotionLists.get(e.getString("emotionPackageId")).toJSONString());
        return data;
    }

    /**
     * An expression package's file (download.example/emotion/ID.zip): its tab icons sel.png and
     * nor.png and one image per expression, EMOTIONID.png (EMOTIONID.gif in a gif package, type "2");
     * each a plain placeholder in one colour.
     */
    @Api("/emotion")
    static Object emotionZip(Call c) throws java.io.IOException {
        String file = c.rest.isEmpty() ? "" : c.rest.get(0);
        String id = file.replace(".zip", "");
        JSONArray list = mall(c).emotionLists.get(id);
        if (!file.endsWith(".zip") || list == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such file");
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            // each package's tab icon in a colour of its own, so that the chat's emoji panel tells the packages apart
            int[] tabColours = {0xff3f7fd0, 0xffd0503f, 0xff3fa050, 0xff9c3fd0};
            int index = new ArrayList<>(mall(c).emotions.keySet()).indexOf(id);
            putPng(zip, "sel.png", tabColours[index % tabColours.length]);
            putPng(zip, "nor.png", 0xff9e9e9e);
            String format = "2".equals(mall(c).emotions.get(id).getString("type")) ? "gif" : "png";
            for (Object o : list) {
                zip.putNextEntry(new java.util.zip.ZipEntry(((JSONObject) o).getString("emotionId") + "." + format));
                zip.write(picture(0xfff2b233, 32, 32, format));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void putPng(java.util.zip.ZipOutputStream zip, String name, int argb) throws java.io.IOException {
        zip.putNextEntry(new java.util.zip.ZipEntry(name));
        zip.write(png(argb));
        zip.closeEntry();
    }

    /** A plain 32 x 32 PNG in one colour. */
    private static byte[] png(int argb) throws java.io.IOException {
        return png(argb, 32, 32);
    }

    /** A plain w x h PNG in one colour. */
    static byte[] png(int argb, int w, int h) throws java.io.IOException {
        return picture(argb, w, h, "png");
    }

    /** A plain w x h picture in one colour, in that format (png, gif). */
    static byte[] picture(int argb, int w, int h, String format) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, argb);
            }
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, format, bytes);
        return bytes.toByteArray();
    }

    /**
     * A bubble's images at the picture hosts (mall/product/bubble/ID/NAME.9.png: chatleft, chatright, picleft,
     * picright, with a "g" before them for group chats) for a bubble on sale: each a plain placeholder in
     * one colour, the right-hand (own) ones in another.
     */
    @Api("/mall/product/bubble")
    static Object bubbleImage(Call c) throws java.io.IOException {
        if (c.rest.size() != 2 || !mall(c).goods.get(Kind.BUBBLE).containsKey(c.rest.get(0))
                || !c.rest.get(1).matches("g?(chat|pic)(left|right)\\.9\\.png")) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such file");
        }
        return png(c.rest.get(1).contains("right") ? 0xff7fb3e0 : 0xffe0e0e0);
    }

    /**
     * An expression of a package on sale at the picture host (mall/product/emotion/PID/package/EMOTIONID.png, or
     * .gif in a gif package), which the chat fetches for a sticker that a friend sent: a plain placeholder in
     * one colour, as in the package's file.
     */
    @Api("/mall/product/emotion")
    static Object emotionImage(Call c) throws java.io.IOException {
        JSONObject e = c.rest.size() == 3 && "package".equals(c.rest.get(1)) ? mall(c).emotions.get(c.rest.get(0)) : null;
        String format = e != null && "2".equals(e.getString("type")) ? "gif" : "png";
        boolean listed = false;
        for (Object o : e == null ? new JSONArray() : mall(c).emotionLists.get(c.rest.get(0))) {
            listed |= c.rest.get(2).equals(((JSONObject) o).getString("emotionId") + "." + format);
        }
        if (!listed) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such file");
        }
        return picture(0xfff2b233, 32, 32, format);
    }

    /**
     * A profile decoration's picture at the picture host (mall/product/profiledecoration/ID/decoration.png) for
     * a decoration on sale, which the profile shows among its icons: a plain placeholder in one colour.
     */
    @Api("/mall/product/profiledecoration")
    static Object decorationImage(Call c) throws java.io.IOException {
        if (c.rest.size() != 2 || !mall(c).goods.get(Kind.PROFILE_DECORATION).containsKey(c.rest.get(0))
                || !"decoration.png".equals(c.rest.get(1))) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such file");
        }
        return png(0xffab47bc);
    }

    /** A page (pageNo from 1) of the expression packages on sale, as the expression shop lists them. */
    @Api("/mall/emotion/listwithuser")
    static Object emotionPackages(Call c) {
        c.user();
        List<JSONObject> all = new ArrayList<>(mall(c).emotions.values());
        int page = Math.max(1, c.params.getIntValue("pageNo"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            list.add(all.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("emotionPackageList", list);
        return data;
    }

    /** The expression shop's banners: one for each package on sale. */
    @Api("/mall/emotion/recommended")
    static Object emotionBanners(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject e : mall(c).emotions.values()) {
            JSONObject b = new JSONObject(true);
            b.put("id", list.size() + 1);
            b.put("emotionPackageId", e.getString("emotionPackageId"));
            b.put("emotionPackageName", e.getString("emotionPackageName"));
            b.put("emotionPackageBanner", "http://img.shop.example/banner/emotion" + e.getString("emotionPackageId") + ".png");
            b.put("platform", e.getString("platform"));
            list.add(b);
        }
        JSONObject data = new JSONObject();
        data.put("emotionPackageList", list);
        return data;
    }

    /**
     * Buys an expression package (consumeType 3) with points; the answer carries the new setting and, as
     * the detail does, the package and its expressions (the app keeps them as the package's detail).
     */
    @Api("/mall/emotion/buy")
    static Object buyEmotion(Call c) {
        Store.User u = c.user();
        Mall m = mall(c);
        JSONObject e = m.emotions.get(c.need("consumeId"));
        if (e == null || !"3".equals(c.str("consumeType"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such goods");
        }
        Wallet w = m.wallet(u.uid);
        int price = e.getIntValue("point");
        if (w.point < price) {
            throw new Call.Fail(NOT_ENOUGH, "not enough points");
        }
        w.point -= price;
        // the package as sold (name, file url ...), when it was bought and, as the decorate goods, when it
        // expires: "0", kept for good, as each package here is sold
        JSONObject owned = new JSONObject(new LinkedHashMap<>(e));
        owned.put("buyTime", String.valueOf(System.currentTimeMillis() / 1000));
        owned.put("expireTime", "0");
        w.emotions.add(owned);
        JSONObject data = new JSONObject();
        data.put("persSetting", setting(w).toJSONString());
        data.put("packageInfo", e.toJSONString());
        data.put("emotions", m.emotionLists.get(e.getString("emotionPackageId")).toJSONString());
        return data;
    }

    /** A page of decorate goods of a kind, each with the user's buyUsageStatus (0 not owned, 1 owned, 2 in use). */
    private static Object goods(Call c, Kind k) {
        Mall m = mall(c);
        Wallet w = m.wallet(c.user().uid);
        int page = c.str("pageNo") == null ? 1 : Math.max(1, Integer.parseInt(c.str("pageNo")));
        List<JSONObject> all = new ArrayList<>(m.goods.get(k).values());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            JSONObject g = new JSONObject(all.get(i));
            JSONObject mine = ownedItem(w, k, g.getString(k.prefix + "Id"));
            JSONObject current = w.using.get(k.consumeType);
            boolean inUse = current != null && current.getString(k.prefix + "Id").equals(g.getString(k.prefix + "Id"));
            g.put("buyUsageStatus", mine == null ? "0" : inUse ? "2" : "1");
            g.put("expireTime", mine == null ? "0" : mine.getString("expireTime"));
            w.seen.add(k.prefix + g.getString(k.prefix + "Id"));
            list.add(g);
        }
        JSONObject data = new JSONObject();
        data.put(k.listKey, list.toJSONString());
        JSONObject current = w.using.get(k.consumeType);
        data.put(k.currentKey, current == null ? "" : current.toJSONString());
        return data;
    }

    private static JSONObject ownedItem(Wallet w, Kind k, String id) {
        for (Object o : w.owned(k)) {
            if (id.equals(((JSONObject) o).getString(k.prefix + "Id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Api("/mall/bubble/listwithuser")
    static Object bubbles(Call c) {
        return goods(c, Kind.BUBBLE);
    }

    @Api("/mall/chatbackground/listwithuser")
    static Object chatBackgrounds(Call c) {
        return goods(c, Kind.CHAT_BACKGROUND);
    }

    /** The buy rules of one good (productId) of a kind (consumeType): its price for its duration. */
    @Api("/mall/buyrule/list")
    static Object buyRules(Call c) {
        Kind k = Kind.of(Integer.parseInt(c.need("consumeType")));
        JSONObject g = k == null ? null : mall(c).goods.get(k).get(c.need("productId"));
        JSONArray rules = new JSONArray();
        if (g != null) {
            JSONObject rule = new JSONObject(true);
            for (String key : new String[] {"consumeId", "buyType", "point", "vipPoint", "duration"}) {
                rule.put(key, g.get(key));
            }
            rules.add(rule);
        }
        JSONObject data = new JSONObject();
        data.put("buyruleList", rules.toJSONString());
        return data;
    }

    /** Buys a decorate good (consumeType, consumeId) with points for its duration in days; the answer is the new setting. */
    @Api("/mall/buy")
    static Object buy(Call c) {
        Store.User u = c.user();
        Mall m = mall(c);
        Kind k = Kind.of(Integer.parseInt(c.need("consumeType")));
        JSONObject g = null;
        if (k != null) {
            for (JSONObject each : m.goods.get(k).values()) {
                if (each.getString("consumeId").equals(c.need("consumeId"))) {
                    g = each;
                }
            }
        }
        if (g == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such goods");
        }
        Wallet w = m.wallet(u.uid);
        int price = g.getIntValue("point");
        if (w.point < price) {
            throw new Call.Fail(NOT_ENOUGH, "not enough points");
        }
        w.point -= price;
        String id = g.getString(k.prefix + "Id");
        JSONObject mine = ownedItem(w, k, id);
        long now = System.currentTimeMillis() / 1000;
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put(k.prefix + "Id", id);
            mine.put("buyType", g.getString("buyType"));
            mine.put("expireTime", String.valueOf(now));
            w.owned(k).add(mine);
        }
        // a renewal adds the duration to what is left
        long from = Math.max(now, Long.parseLong(mine.getString("expireTime")));
        mine.put("expireTime", String.valueOf(from + g.getLongValue("duration") * 86400));
        return setting(w);
    }

    /** Puts an owned, unexpired good of a kind in use; the answer is the new setting. */
    private static Object use(Call c, Kind k, String id) {
        Wallet w = mall(c).wallet(c.user().uid);
        JSONObject mine = ownedItem(w, k, id);
        if (mine == null || Long.parseLong(mine.getString("expireTime")) < System.currentTimeMillis() / 1000) {
            throw new Call.Fail("E000007", "not owned");
        }
        JSONObject current = new JSONObject(mall(c).goods.get(k).get(id));
        current.put("expireTime", mine.getString("expireTime"));
        w.using.put(k.consumeType, current);
        return setting(w);
    }

    @Api("/mall/profiledecoration/listwithuser")
    static Object profileDecorations(Call c) {
        return goods(c, Kind.PROFILE_DECORATION);
    }

    @Api("/mall/profiledecoration/set")
    static Object setProfileDecoration(Call c) {
        return use(c, Kind.PROFILE_DECORATION, c.need("decorationId"));
    }

    @Api("/mall/bubble/set")
    static Object setBubble(Call c) {
        return use(c, Kind.BUBBLE, c.need("bubbleId"));
    }

    @Api("/mall/chatbackground/set")
    static Object setChatBackground(Call c) {
        return use(c, Kind.CHAT_BACKGROUND, c.need("backgroundId"));
    }

    /** The diamond recharge rules. */
    @Api("/vip/recharge")
    static Object recharges(Call c) {
        return mall(c).recharges;
    }

    /** The VIP plans. */
    @Api("/vip/rules")
    static Object vipRules(Call c) {
        return mall(c).vipPlans;
    }

    /** Creates an unpaid order for a recharge rule or, with consumeType 1, a VIP plan (consumeId) and the channel's order string. */
    @Api("/mall/order")
    static Object order(Call c) {
        Store.User u = c.user();
        Mall m = mall(c);
        String channel = c.need("channel");
        if (!"alipay".equals(channel) && !"wxpay".equals(channel)) {
            throw new Call.Fail(Call.BAD_REQUEST, "unknown channel " + channel);
        }
        JSONObject rule = null;
        for (JSONObject r : m.recharges) {
            if (r.getString("configId").equals(c.need("consumeId"))) {
                rule = r;
            }
        }
        if ("1".equals(c.str("consumeType"))) {
            rule = null;
            for (JSONObject p : m.vipPlans) {
                if (p.getString("consumeId").equals(c.need("consumeId"))) {
                    rule = new JSONObject(true);
                    rule.put("configId", p.get("consumeId"));
                    rule.put("name", p.get("buyRuleName"));
                    rule.put("money", Integer.parseInt(p.getString("point")));
                }
            }
        }
        if (rule == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such product");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderId", String.valueOf(++m.lastOrder));
        order.put("uid", u.uid);
        order.put("consumeType", c.str("consumeType"));
        order.put("consumeId", rule.get("configId"));
        order.put("productId", rule.get("configId"));
        order.put("productName", rule.get("name"));
        order.put("money", rule.get("money"));
        order.put("channel", channel);
        order.put("tradeStatus", 0);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        order.put("createTime", now);
        order.put("updateTime", now);
        m.orders.put(order.getString("orderId"), order);
        JSONObject data = new JSONObject();
        data.put("orderInfo", order);
        if ("wxpay".equals(channel)) {
            // The prepay request WeChat's client would take; this stand-in holds no merchant key,
            // so "sign" is only a digest of the fields.
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "stand-in");
            wx.put("partnerid", "stand-in");
            wx.put("prepayid", order.getString("orderId"));
            wx.put("noncestr", Integer.toHexString(order.getString("orderId").hashCode()));
            wx.put("timestamp", now);
            wx.put("package", "Sign=WXPay");
            wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()));
            data.put("wxpay", wx.toJSONString());
        } else {
            data.put("alipay", "out_trade_no=\"" + order.getString("orderId") + "\"&total_fee=\"" + rule.get("money") + "\"");
        }
        return data;
    }

    /** The user's orders, newest first, a page (pageNo from 1) of PAGE at a time. */
    @Api("/mall/order/query")
    static Object orders(Call c) {
        String uid = c.user().uid;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : mall(c).orders.values()) {
            if (uid.equals(o.getString("uid"))) {
                mine.add(0, o);
            }
        }
        int page = Math.max(1, Integer.parseInt(c.str("pageNo") == null ? "1" : c.str("pageNo")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
            JSONObject row = new JSONObject(mine.get(i));
            row.put("id", mine.get(i).getIntValue("orderId"));
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("orderList", list);
        return data;
    }
}
