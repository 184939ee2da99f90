// Stands in for the app's backend (its HTTP API can't be had): the points mall at api.shop.example and
// service.example (balances, owned goods, expression packages, buying with points) and diamond recharge
// orders (service.app.example/vip/recharge, /mall/order). No payment is ever taken here: an order is
// created unpaid and only Alipay or WeChat Pay (stand-ins that answer unpaid) could pay it.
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

    /** One user's wallet and goods. */
    static final class Wallet {
        int point;
        int diamond;
        /** The expression packages the user owns, as the personal setting lists them. */
        final JSONArray emotions = new JSONArray();
    }

    /** The mall's state beside one Store: goods on sale, recharge rules, wallets and orders. */
    static final class Mall {
        final Map<String, JSONObject> emotions = new LinkedHashMap<>();
        final List<JSONObject> recharges = new ArrayList<>();
        final Map<String, Wallet> wallets = new HashMap<>();
        final Map<String, JSONObject> orders = new LinkedHashMap<>();
        int lastOrder = 1000;

        Mall() {
            addEmotion("1", "Smiles", 2, 50, 50, 102400);
            addEmotion("2", "Cats", 2, 80, 60, 204800);
            addRecharge(1, 60, 600);
            addRecharge(2, 300, 3000);
        }

        void addEmotion(String id, String name, int buyType, int point, int vipPoint, long size) {
            JSONObject e = new JSONObject(true);
            e.put("emotionPackageId", id);
            e.put("consumeId", id);
            e.put("emotionPackageName", name);
            e.put("emotionPackageDesc", name + " expressions");
            e.put("size", String.valueOf(size));
            e.put("buyType", String.valueOf(buyType));
            e.put("point", String.valueOf(point));
            e.put("vipPoint", String.valueOf(vipPoint));
            e.put("status", "1");
            e.put("platform", "2");
            e.put("url", "http://download.example/emotion/" + id + ".zip");
            emotions.put(id, e);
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

    private static Mall mall(Store store) {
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
        s.put("bubbles", "[]");
        s.put("chatBackgrounds", "[]");
        s.put("profileDecorations", "[]");
        s.put("isVip", 0);
        return s;
    }

    /** Alerts of new goods per kind; the stand-in adds goods only at start, so none are new. */
    @Api("/alert/list")
    static Object alerts(Call c) {
        return new JSONObject();
    }

    /** The mall home's banners (special products) in groups "1" and "2". */
    @Api("/mall/product/special")
    static Object special(Call c) {
        JSONObject groups = new JSONObject();
        groups.put("1", new JSONArray());
        groups.put("2", new JSONArray());
        JSONObject data = new JSONObject();
        data.put("specialProduct", groups);
        return data;
    }

    /** One expression package, as the JSON text packageInfo. */
    @Api("/mall/emotion/detail")
    static Object emotionDetail(Call c) {
        JSONObject e = mall(c).emotions.get(c.need("emotionPackageId"));
        if (e == null) {
            throw new Call.Fail(Call.BAD_REQUEST, "no such package");
        }
        JSONObject data = new JSONObject();
        data.put("packageInfo", e.toJSONString());
        return data;
    }

    /** Buys an expression package (consumeType 3) with points; the answer carries the new setting. */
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
        JSONObject owned = new JSONObject();
        owned.put("emotionPackageId", e.getString("emotionPackageId"));
        owned.put("buyType", e.getString("buyType"));
        owned.put("buyTime", String.valueOf(System.currentTimeMillis() / 1000));
        w.emotions.add(owned);
        JSONObject data = new JSONObject();
        data.put("persSetting", setting(w).toJSONString());
        return data;
    }

    /** The diamond recharge rules. */
    @Api("/vip/recharge")
    static Object recharges(Call c) {
        return mall(c).recharges;
    }

    /** Creates an unpaid order for a recharge rule (consumeId) and the channel's order string. */
    @Api("/mall/order")
    static Object order(Call c) {
        Store.User u = c.user();
        Mall m = mall(c);
        String channel = c.need("channel");
        if (!"alipay".equals(channel)) {
            throw new Call.Fail(Call.BAD_REQUEST, "unknown channel " + channel);
        }
        JSONObject rule = null;
        for (JSONObject r : m.recharges) {
            if (r.getString("configId").equals(c.need("consumeId"))) {
                rule = r;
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
        order.put("money", rule.get("money"));
        order.put("channel", channel);
        order.put("paid", false);
        m.orders.put(order.getString("orderId"), order);
        JSONObject data = new JSONObject();
        data.put("orderInfo", order);
        data.put("alipay", "out_trade_no=\"" + order.getString("orderId") + "\"&total_fee=\"" + rule.get("money") + "\"");
        return data;
    }
}
