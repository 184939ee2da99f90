/*
 * Declares the mall's data operations: looking up buy rules, banners and alerts, listing
 * decorations, emotion packages and payment history, and buying, redeeming, sending, using or
 * cancelling items. Every method returns void and hands its result to a DaoResponse.Listener, and
 * all but getMallAlert also take an ErrorListener for failures.
 */
package com.ixdevex.pengpeng.dao.mall;

import com.ixdevex.pengpeng.model.mall.BubbleListModel;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.ChatGroundModel;
import com.ixdevex.pengpeng.model.mall.EmotionBannerModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageDetailModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.IntegralMallBannerModel;
import com.ixdevex.pengpeng.model.mall.MallAlert;
import com.ixdevex.pengpeng.model.mall.PayHistoryModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.ProfileGroundModel;
import com.ixdevex.pengpeng.model.mall.request.BubbleListRequest;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.mall.request.ChatGroundRequest;
import com.ixdevex.pengpeng.model.mall.request.DecorationListRequest;
import com.ixdevex.pengpeng.model.mall.request.EmotionListRequest;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;
import java.util.Map;

public interface MallDao {

    /**
     * Both ids are plain ints and positional, so swapping consumeType and consumeId at a call
     * site still compiles.
     */
    void getBuyRules(int consumeType, int consumeId, DaoResponse.Listener<List<BuyruleModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Like the other write operations here (purchases, redemption, sending, using and cancelling),
     * the result comes back as an untyped Object that the caller must cast or ignore.
     */
    void purchaseWithCode(int isMem, int type, String theCode, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Takes the same BuyRequest type as purchase plus a separate itemType int; its success
     * callback is named daoResponse rather than listener.
     */
    void purchaseItem(int itemType, BuyRequest buyRequest, DaoResponse.Listener<Object> daoResponse, DaoResponse.ErrorListener errorListener);

    /**
     * Only a starting position is passed, with no count, so how many records one call returns is
     * not set by the caller.
     */
    void getPayHistory(int start, DaoResponse.Listener<List<PayHistoryModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * The recipient is identified by a nickname string, not by a numeric id.
     */
    void sendItemByName(int type, String nickname, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener);

    void getBubbleList(BubbleListRequest bubbleListRequest, DaoResponse.Listener<List<BubbleListModel>> listener, DaoResponse.ErrorListener errorListener);

    void purchase(BuyRequest request, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener);

    void getChatGround(ChatGroundRequest request, DaoResponse.Listener<ChatGroundModel> listener, DaoResponse.ErrorListener errorListener);

    void getProfileGroundList(DecorationListRequest request, DaoResponse.Listener<ProfileGroundModel> listener, DaoResponse.ErrorListener errorListener);

    /**
     * No ErrorListener is taken, so a failed lookup has no failure callback through this
     * interface.
     */
    void getMallAlert(DaoResponse.Listener<MallAlert> listener);

    /**
     * Banners arrive grouped under String keys, each key holding its own list.
     */
    void getIntegralMallBanners(DaoResponse.Listener<Map<String, List<IntegralMallBannerModel>>> listener, DaoResponse.ErrorListener errorListener);

    void redeemCode(String code, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener);

    /**
     * The boolean flag comes first, before the id or request, the same order used by
     * getEmotionPackages and getEmotionBanners.
     */
    void getEmotionPackageDetail(boolean isFromEmotionList, int id, DaoResponse.Listener<EmotionPackageDetailModel> response, DaoResponse.ErrorListener errorListener);

    void getEmotionPackages(boolean isMine, EmotionListRequest request, DaoResponse.Listener<List<EmotionPackageModel>> response, DaoResponse.ErrorListener errorListener);

    void getPerSetting(boolean from, DaoResponse.Listener<PerSettingModel> response, DaoResponse.ErrorListener errorListener);

    /**
     * useItem and cancelItem take the same (type, id) pair, with id as a String, unlike the int
     * ids used by getBuyRules and getEmotionPackageDetail.
     */
    void useItem(int type, String id, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener);

    void getEmotionBanners(boolean mine, int type, DaoResponse.Listener<List<EmotionBannerModel>> response, DaoResponse.ErrorListener errorListener);

    void cancelItem(int type, String id, DaoResponse.Listener<Object> listener, DaoResponse.ErrorListener errorListener);
}
