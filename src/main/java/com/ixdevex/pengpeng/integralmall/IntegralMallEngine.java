/*
 * Backs the points mall screens: it fetches decorations, purchase rules, banners, alerts and user
 * settings through MallDao, and reports each outcome as a numeric message code through the manager
 * or the engine's post methods. Static helpers keep the current user's point and diamond balances
 * and new-goods markers in the "pengpengpre" preferences, under keys prefixed with the user id. A
 * successful purchase or equip replaces both the shared UserConfigs.perSetting and this engine's
 * perSetting field, so other readers of UserConfigs see the latest settings. Each constructor runs
 * init first, and loadUserPoints depends on profileDao, which only the two-argument constructor
 * creates.
 */
package com.ixdevex.pengpeng.integralmall;

import android.content.Context;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.integralmall.bubbles.BubblesEngine;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.model.event.ProfileDecorationUpdateEvent;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.ChatGroundModel;
import com.ixdevex.pengpeng.model.mall.IntegralMallBannerModel;
import com.ixdevex.pengpeng.model.mall.MallAlert;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.ProfileGroundModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.mall.request.ChatGroundRequest;
import com.ixdevex.pengpeng.model.mall.request.DecorationListRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.db.sqlite.WhereBuilder;

public class IntegralMallEngine extends MsgBaseEngine {

    /**
     * Built in init and used by every server call here except loadUserPoints, which goes through
     * profileDao.
     */
    MallDao mallDao;
    /**
     * Starts from UserConfigs.perSetting and is refreshed by buy and both equip methods;
     * loadPerSetting updates only the global, not this field.
     */
    PerSettingModel perSetting;
    private ProfileDao profileDao;
    /**
     * Reused across calls; only pageNo changes before each page request.
     */
    private DecorationListRequest decorationRequest;
    private ChatGroundRequest chatGroundRequest;

    public IntegralMallEngine(BaseManager manager) {
        // No model is passed and profileDao stays null on this path.
        super(manager, null);
        init();
    }

    public IntegralMallEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        init();
        profileDao = new ProfileDao(manager.context);
    }

    /**
     * Returns 0 when the current user has no stored balance.
     */
    public static int getPoint(Context context) {
        return new PreferenceUtil(context, "pengpengpre").getInt(pointKey(), 0);
    }

    /**
     * Negative amounts deduct, and the result is clamped to zero: a balance of 30 plus -50 gives
     * -20, so 0 is stored.
     */
    public static void addPoint(Context context, int point) {
        int _point = getPoint(context) + point;
        setPoint(context, _point < 0 ? 0 : _point);
    }

    /**
     * The marker key appends ecode to the per-user prefix, e.g. user id 42 and ecode 7 give
     * "42user_new_goods7".
     */
    public static void setNewGoods(Context context, int ecode, int typeid) {
        new PreferenceUtil(context, "pengpengpre").putIntAndCommit(newGoodsKey() + ecode, typeid);
    }

    public static int getDiamond(Context context) {
        return new PreferenceUtil(context, "pengpengpre").getInt(diamondKey(), 0);
    }

    /**
     * Negative values are dropped without a write, so the stored point balance keeps its previous
     * value.
     */
    public static void setPoint(Context context, int point) {
        if (point >= 0) {
            new PreferenceUtil(context, "pengpengpre").putIntAndCommit(pointKey(), point);
        }
    }

    /**
     * Clamps like addPoint: 10 plus -15 stores 0 rather than -5.
     */
    public static void addDiamond(Context context, int Diamond) {
        int _Diamond = getDiamond(context) + Diamond;
        setDiamond(context, _Diamond < 0 ? 0 : _Diamond);
    }

    /**
     * Unlike setPoint there is no sign check, so a negative value is written as given.
     */
    public static void setDiamond(Context context, int Diamond) {
        new PreferenceUtil(context, "pengpengpre").putIntAndCommit(diamondKey(), Diamond);
    }

    /**
     * Returns 0 when no marker was stored for this ecode.
     */
    public static int getNewGoods(Context context, int ecode) {
        return new PreferenceUtil(context, "pengpengpre").getInt(newGoodsKey() + ecode, 0);
    }

    /**
     * If no settings are cached, loadPerSetting fills UserConfigs.perSetting once its reply
     * arrives, but this instance's perSetting field remains null until buy or an equip call sets
     * it.
     */
    private void init() {
        mallDao = new MallDaoImpl(manager.context);
        decorationRequest = new DecorationListRequest();
        chatGroundRequest = new ChatGroundRequest();
        perSetting = UserConfigs.perSetting;
        if (perSetting == null) {
            loadPerSetting(false);
        }
    }

    /**
     * Prefixing with the user id keeps balances separate for each account on the same device.
     */
    private static String pointKey() {
        return UserConfigs.getUserId() + "user_point";
    }

    private static String diamondKey() {
        return UserConfigs.getUserId() + "user_diamond";
    }

    private static String newGoodsKey() {
        return UserConfigs.getUserId() + "user_new_goods";
    }

    public void loadUserPoints(){
        // The reply map is read for "point" and "diamond", unboxed into the listener's int fields,
        // and posted as message 100 with both values before being cached locally.
        profileDao.getUserPoints(UserConfigs.getUserId(), new DaoResponse.Listener<Map<String, Integer>>() {
            int point;
            int diamond;
            @Override
            public void onResponse(Map<String, Integer> map) {
                if (map != null && !"".equals(map)) {
                    point = map.get("point");
                    diamond = map.get("diamond");
                    postMessageWithArg(100,point,diamond);
                    // A negative point value from the server is skipped by setPoint, while
                    // setDiamond stores the diamond value unchanged.
                    setPoint(manager.context, point);
                    setDiamond(manager.context, diamond);
                }
            }
        });
    }


    //加载头像装饰品列表
    public void loadProfileDecorations(int pageNo) {
        // The page number is set on the shared request object before it is sent.
        decorationRequest.pageNo = pageNo;
        mallDao.getProfileGroundList(decorationRequest, new DaoResponse.Listener<ProfileGroundModel>() {
            @Override
            public void onResponse(ProfileGroundModel profileGroundModel) {
                // Loading is dismissed before the reply is checked, so every outcome, including
                // null, clears it.
                manager.dismissLoading();
                // A null reply posts 1042, an empty or missing item list posts 1034, and otherwise
                // the list goes through BubblesEngine.refreshExpireDes before 1043 is posted with
                // the model.
                if (profileGroundModel == null) {
                    postEmptyMessage(1042);
                    return;
                }
                //判断item中是否有数据
                if (profileGroundModel.getmProfileDecorateModelsList() == null || profileGroundModel.getmProfileDecorateModelsList().size() == 0) {
                    postEmptyMessage(1034);  //外层下拉刷新无数据
                    return;
                }

                BubblesEngine.refreshExpireDes(manager.context, profileGroundModel.getmProfileDecorateModelsList());
                postMessage(1043, profileGroundModel);
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                // Any network failure shows the common network error toast and clears loading; no
                // message code is posted.
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
                manager.dismissLoading();
            }
        });
    }

    /**
     * 用积分或者钻石购买道具
     */
    public void buy(BuyRequest br, final boolean isExchange) {
        // The purchase reply is untyped: PerSettingModel means success, a String carries a server
        // code, and null sends 1011 with no payload.
        mallDao.purchase(br, new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object mallAlerts) {
                manager.dismissLoading();
                if (mallAlerts == null) {
                    manager.sendEmptyMessage(1011);
                    return;
                }
                if (mallAlerts instanceof PerSettingModel) {  //购买成功

                    // The new settings replace the global and this field, are saved through
                    // ExpressionEngine.savePerSetting, and then 1010 is posted with them.
                    UserConfigs.perSetting = ((PerSettingModel) mallAlerts);
                    perSetting = UserConfigs.perSetting;
                    ExpressionEngine.savePerSetting(manager.context, (PerSettingModel) mallAlerts);
                    postMessage(1010, mallAlerts);

                } else if (mallAlerts instanceof String) { //判断积分及钻石够不够
                    // Code "E300001" sends 1068 when isExchange is true and 1033 otherwise; any
                    // other code posts 1011 with the raw string, and a reply of any other type
                    // posts nothing.
                    String code = parseCode((String) mallAlerts);
                    if ("E300001".equals(code)) { //积分和钻石不足
                        manager.sendEmptyMessage(isExchange ? 1068 : 1033);
                    } else { //其余状态显示失败
                        postMessage(1011, mallAlerts);
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }

    /**
     * 查询购买道具的规则
     */
    public void loadBuyRules(String strCode) {
        // strCode must be numeric: "12" becomes 12, while a non-numeric string throws
        // NumberFormatException before any request is made. The first argument is 4 here and 5 in
        // loadRulesOfType.
        mallDao.getBuyRules(4, Integer.parseInt(strCode), new DaoResponse.Listener<List<BuyruleModel>>() {
            @Override
            public void onResponse(List<BuyruleModel> object) {
                // Null or empty results post 1050; otherwise the list is posted as 1051.
                if (object == null || object.size() == 0) {
                    postEmptyMessage(1050);
                    return;
                }
                postMessage(1051, object);
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }


    /**
     * 查看用户一些基本设置
     */
    public void loadPerSetting(boolean showDialog) {
        // showDialog is passed straight to getPerSetting. A null reply sends 1023, and a non-null
        // reply replaces UserConfigs.perSetting without posting any message.
        mallDao.getPerSetting(showDialog, new DaoResponse.Listener<PerSettingModel>() {
            @Override
            public void onResponse(PerSettingModel object) {
                if (object == null) {
                    manager.sendEmptyMessage(1023);
                    return;
                } else {

                    UserConfigs.perSetting = object;
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }

    public void loadMallAlert() {
        // No error listener is given, and null replies are ignored, so only a real alert posts
        // 101.
        mallDao.getMallAlert(new DaoResponse.Listener<MallAlert>() {
            @Override
            public void onResponse(MallAlert object) {
                if (object != null) {
                    postMessage(101, object);
                }
            }
        });
    }

    public void equipProfileDecoration(int itemId) {
        // On success, both settings references are updated, 1052 is posted, and a
        // ProfileDecorationUpdateEvent goes out on EventUtils. The string codes "E000007" and
        // "E000008" both send 1067, other strings send 1016, and null posts 1053.
        mallDao.useItem(itemId, UserConfigs.getUserId(), new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object data) {
                if (data == null) {
                    postEmptyMessage(1053);
                } else if (data instanceof PerSettingModel) {
                    perSetting = ((PerSettingModel) data);
                    UserConfigs.perSetting = ((PerSettingModel) data);
                    postMessage(1052, data);
                    EventUtils.post(new ProfileDecorationUpdateEvent());
                } else if (data instanceof String) {
                    if (data.equals("E000007")) {
                        manager.sendEmptyMessage(1067);
                    } else if (data.equals("E000008")) {
                        manager.sendEmptyMessage(1067);
                    } else {
                        manager.sendEmptyMessage(1016);
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }

    public void loadBanners() {
        // The error listener is empty, so a failed request posts nothing. A reply uses the same
        // code 1070 as loadBannersFromDb, so one handler serves both sources.
        mallDao.getIntegralMallBanners(new DaoResponse.Listener<Map<String, List<IntegralMallBannerModel>>>() {
            @Override
            public void onResponse(Map<String, List<IntegralMallBannerModel>> data) {
                if (data != null) {
                    postMessage(1070, data);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
            }
        });
    }

    /**
     * Follows loadProfileDecorations but with codes 1044 for null, 1034 for an empty list, and
     * 1045 for results.
     */
    public void loadChatGroundDecorations(int pageNo) {
        chatGroundRequest.pageNo = pageNo;
        mallDao.getChatGround(chatGroundRequest, new DaoResponse.Listener<ChatGroundModel>() {
            @Override
            public void onResponse(ChatGroundModel object) {
                manager.dismissLoading();
                if (object == null) {
                    postEmptyMessage(1044);
                    return;
                }

                //判断item中是否有数据
                if (object.getChatDecorateModelsList() == null || object.getChatDecorateModelsList().size() == 0) {
                    postEmptyMessage(1034);  //外层下拉刷新无数据
                    return;
                }

                BubblesEngine.refreshExpireDes(manager.context, object.getChatDecorateModelsList());
                postMessage(1045, object);
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }

    public void loadBannersFromDb() {
        // Reads the local "mall.db" on the calling thread, with no network call.
        DbDao dbDao = new DbDaoImpl(manager.context, "mall.db");
        List<IntegralMallBannerModel> banners1 = dbDao.findWhere(IntegralMallBannerModel.class, WhereBuilder.b("type", "=", 1));
        List<IntegralMallBannerModel> banners2 = dbDao.findWhere(IntegralMallBannerModel.class, WhereBuilder.b("type", "=", 2));
        // The map is posted unless Utils.isEmptyList reports both lists empty, so one of the "1"
        // and "2" entries may still be empty.
        if (!Utils.isEmptyList(banners1) || !Utils.isEmptyList(banners2)) {
            Map<String, List<IntegralMallBannerModel>> map = new HashMap<>();
            map.put("1", banners1);
            map.put("2", banners2);
            postMessage(1070, map);
        }
    }


    /**
     * 获取规则
     */
    public void loadRulesOfType(int ruleType) {
        // Uses category 5 with the caller's rule type; an empty or null result posts 1046,
        // otherwise 1047 with the list.
        mallDao.getBuyRules(5, ruleType, new DaoResponse.Listener<List<BuyruleModel>>() {
            @Override
            public void onResponse(List<BuyruleModel> object) {
                if (object == null || object.size() == 0) {
                    postEmptyMessage(1046);
                } else {
                    postMessage(1047, object);

                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }


    public void equipChatDecoration(int itemId) {
        // Goes through mallDao.cancelItem. Success updates both settings references and posts 1049
        // but sends no ProfileDecorationUpdateEvent. Any other non-null reply is compared to
        // "E000007" and "E000008" (both give 1067) and otherwise gives 1016, whatever its type.
        mallDao.cancelItem(itemId, UserConfigs.getUserId(), new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object object) {

                if (object == null) {
                    postEmptyMessage(1048);
                    return;
                } else if (object instanceof PerSettingModel) {
                    perSetting = (PerSettingModel) object;
                    UserConfigs.perSetting = (PerSettingModel) object;
                    postMessage(1049, object);
                } else if (object.equals("E000007")) {
                    manager.sendEmptyMessage(1067);
                } else if (object.equals("E000008")) {
                    manager.sendEmptyMessage(1067);
                } else {
                    manager.sendEmptyMessage(1016);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(R.string.common_networkerror);
                manager.dismissLoading();
            }
        });
    }

}
