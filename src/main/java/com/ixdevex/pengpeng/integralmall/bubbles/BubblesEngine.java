/*
 * Makes the mall network calls for the bubble page through MallDao and reports each result to the
 * manager as a message number, which BubblesManager.handleMessage dispatches. Settings, purchase
 * and redeem successes replace the shared UserConfigs.perSetting before posting, so the page reads
 * fresh data when it handles the message. Each transport error shows the same toast and dismisses
 * loading without posting anything. One BubbleListRequest is reused across page loads.
 */
package com.ixdevex.pengpeng.integralmall.bubbles;

import android.content.Context;
import android.view.View;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ChatEngine;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.group.chat.engine.GroupChatEngine;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.model.mall.BubbleListModel;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.DecorateBaseModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.request.BubbleListRequest;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.utils.NetworkBackgroundUtil;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class BubblesEngine extends MsgBaseEngine {

    public MallDao mallDao;

    /**
     * Created lazily on the first load and reused; each load overwrites pageNo.
     */
    private BubbleListRequest bubbleListRequest;

    public BubblesEngine(BaseManager manager) {
        super(manager, null);
        this.mallDao = new MallDaoImpl(manager.context);
    }

    public void loadSettings() {
        // The argument false is passed through to getPerSetting unchanged.
        this.mallDao.getPerSetting(false, new DaoResponse.Listener<PerSettingModel>() {
            @Override
            public void onResponse(PerSettingModel perSettingModel) {
                // A null result is reported as 1023. A non-null one is cached globally before 1022
                // is posted, so setUsingBubble and onPageReady read the same object.
                if (perSettingModel == null) {
                    manager.sendEmptyMessage(1023);
                } else {
                    UserConfigs.perSetting = perSettingModel;
                    postMessage(1022, perSettingModel);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                manager.showToast(2131166113);
                manager.dismissLoading();
            }
        });
    }

    public void loadBubblePage(int page) {
        if (bubbleListRequest == null) {
            bubbleListRequest = new BubbleListRequest();
        }
        bubbleListRequest.pageNo = page;

        this.mallDao.getBubbleList(bubbleListRequest, new DaoResponse.Listener<List<BubbleListModel>>() {

            @Override
            public void onResponse(List<BubbleListModel> listModels) {
                // Loading is dismissed on every response, before the result is classified.
                manager.dismissLoading();
                // A null list gives 1005 and an empty one gives 1034, so setBubblesDatas receives
                // only non-empty lists from here. A non-empty list has its expiry texts refreshed
                // before it is posted as 1002.
                if (listModels == null) {
                    manager.sendEmptyMessage(1005);
                } else if (listModels.size() == 0) {
                    manager.sendEmptyMessage(1034);
                } else {
                    refreshExpireDes(manager.context, listModels);
                    postMessage(1002, listModels);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                manager.showToast(2131166113);
                manager.dismissLoading();
            }
        });
    }

    /**
     * 计算气泡的有效日期,包括更新过期时间
     *
     * @param context
     * @param models
     */
    public static void refreshExpireDes(Context context, List<? extends DecorateBaseModel> models) {
        // Only items with status 1 or 2 have their expiry text recomputed; status 0 items are
        // skipped. Null or empty input is a no-op, and a non-numeric status throws out of the
        // loop.
        if (models == null || models.size() == 0) {
            return;
        }

        int size = models.size();
        for (int i = 0; i < size; i++) {
            DecorateBaseModel listModel = models.get(i);
            if (Integer.parseInt(listModel.getBuyUsageStatus()) == 1
                    || Integer.parseInt(listModel.getBuyUsageStatus()) == 2) {
                listModel.updateExpireTimeDes(context);
            }
        }
    }

    public void buyBubble(BuyRequest buyRequest, final boolean isRenew) {
        // The reply is an untyped object. Null maps to 1011. A PerSettingModel means success: it
        // is cached and saved, then posted as 1010. A String is an error payload whose parsed code
        // picks the message. Any other type posts nothing, so loading stays shown.
        this.mallDao.purchase(buyRequest, new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object obj) {
                if (obj == null) {
                    manager.sendEmptyMessage(1011);
                } else if (obj instanceof PerSettingModel) {
                    UserConfigs.perSetting = (PerSettingModel) obj;
                    applyExpression((PerSettingModel) obj);
                    postMessage(1010, obj);
                } else if (obj instanceof String) {
                    String code = parseCode((String) obj);
                    // Code E300001 sends 1068 (VIP popup) when renewing and 1033 otherwise; every
                    // other code goes out as 1011 with the raw string.
                    if ("E300001".equals(code)) {
                        manager.sendEmptyMessage(isRenew ? 1068 : 1033);
                    } else {
                        postMessage(1011, obj);
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                manager.showToast(2131166113);
                manager.dismissLoading();
            }
        });
    }

    public void useBubble(String id) {
        // Passes 2 and the parsed bubble id to getBuyRules; a non-numeric id throws before any
        // request is sent. A null or empty rule list posts 1008, and a non-empty one goes to
        // showBuyRules via 1007.
        this.mallDao.getBuyRules(2, Integer.parseInt(id), new DaoResponse.Listener<List<BuyruleModel>>() {
            @Override
            public void onResponse(List<BuyruleModel> buyruleModels) {
                if (buyruleModels == null || buyruleModels.size() == 0) {
                    manager.sendEmptyMessage(1008);
                } else {
                    postMessage(1007, buyruleModels);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                manager.showToast(2131166113);
                manager.dismissLoading();
            }
        });
    }

    public void redeemBubble(String itemId) {
        mallDao.sendItemByName(Integer.parseInt(itemId), UserConfigs.getUserId(), new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object o) {
                // A null reply and any unrecognised string both map to 1016.
                if (o == null) {
                    manager.sendEmptyMessage(1016);
                } else if (o instanceof PerSettingModel) {
                    UserConfigs.perSetting = (PerSettingModel) o;
                    ExpressionEngine.savePerSetting(manager.context, (PerSettingModel) o);

                    // The id travels as the message argument, and the chat backgrounds are
                    // preloaded only after the success is posted.
                    postMessageWithArg(1015, o, Integer.parseInt(itemId));
                    refreshNetworkBackgrounds(Integer.parseInt(itemId));
                } else if (o instanceof String) {
                    String code = (String) o;
                    // E000007 and E000008 both map to 1067, which opens the recharge popup.
                    if (code.equals("E000007")) {
                        manager.sendEmptyMessage(1067);
                    } else if (code.equals("E000008")) {
                        manager.sendEmptyMessage(1067);
                    } else {
                        manager.sendEmptyMessage(1016);
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                manager.showToast(2131166113);
                manager.dismissLoading();
            }
        });
    }

    /**
     * Persists the purchased settings, the same save that redeemBubble makes directly.
     */
    private void applyExpression(PerSettingModel model) {
        ExpressionEngine.savePerSetting(manager.context, model);
    }

    /**
     * 预加载单聊和群聊的气泡背景图
     */
    private void refreshNetworkBackgrounds(int bubbleId) {
        // A throwaway View serves as the target that each NetworkBackgroundUtil.load call takes;
        // every call pairs a remote URL with its local path for the same bubble and index.
        View placehoderView = new View(manager.context);
        // Indexes 0 through 3 cover the four one-to-one chat images for this bubble; the group set
        // below uses the same four indexes.
        NetworkBackgroundUtil.load(placehoderView, ChatEngine.bubbleUrl(bubbleId, 0), ChatEngine.bubbleLocalPath(bubbleId, 0), 0);
        NetworkBackgroundUtil.load(placehoderView, ChatEngine.bubbleUrl(bubbleId, 1), ChatEngine.bubbleLocalPath(bubbleId, 1), 0);
        NetworkBackgroundUtil.load(placehoderView, ChatEngine.bubbleUrl(bubbleId, 2), ChatEngine.bubbleLocalPath(bubbleId, 2), 0);
        NetworkBackgroundUtil.load(placehoderView, ChatEngine.bubbleUrl(bubbleId, 3), ChatEngine.bubbleLocalPath(bubbleId, 3), 0);

        /**
         * 群聊气泡图
         * */
        NetworkBackgroundUtil.load(placehoderView, GroupChatEngine.getBubbleUrl(bubbleId, 0), GroupChatEngine.getBubblePath(bubbleId, 0), 0);
        NetworkBackgroundUtil.load(placehoderView, GroupChatEngine.getBubbleUrl(bubbleId, 1), GroupChatEngine.getBubblePath(bubbleId, 1), 0);
        NetworkBackgroundUtil.load(placehoderView, GroupChatEngine.getBubbleUrl(bubbleId, 2), GroupChatEngine.getBubblePath(bubbleId, 2), 0);
        NetworkBackgroundUtil.load(placehoderView, GroupChatEngine.getBubbleUrl(bubbleId, 3), GroupChatEngine.getBubblePath(bubbleId, 3), 0);
    }
}
