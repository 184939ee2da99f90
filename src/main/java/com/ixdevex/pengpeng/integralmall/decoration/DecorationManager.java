/*
 * Owns the decoration screen's DecorationDC and IntegralMallEngine and routes message codes
 * between them. Taps in DecorationAdapter and DecorationDC arrive as codes that set the current
 * item and call the engine to load a page, load buy rules, buy or equip. Other codes carry loaded
 * data or failures back into DecorationDC, along with loading-indicator and toast updates.
 * decorationId is the one piece of state kept between messages, linking an equip request (1038) to
 * its success case (1052).
 */
package com.ixdevex.pengpeng.integralmall.decoration;

import android.content.Context;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.integralmall.IntegralMallEngine;
import com.ixdevex.pengpeng.model.mall.BuyruleModel;
import com.ixdevex.pengpeng.model.mall.ProfileDecorateModel;
import com.ixdevex.pengpeng.model.mall.ProfileGroundModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.peng.ResBaseMananger;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorationManager extends ResBaseMananger {
    public DecorationDC decorationDC;
    IntegralMallEngine mallEngine;
    private String decorationId;

    public DecorationManager(BaseActivity context) {
        super(context);
        // The DC is built and set as main before page 1 is requested, so returned pages have a
        // list and adapter to land in.
        decorationDC = new DecorationDC(this, R.layout.item_vp_mall_decoration);
        mallEngine = new IntegralMallEngine(this);
        setMainDC(decorationDC);
        mallEngine.loadProfileDecorations(1);
    }

    public static void recordEvent(Context context, String eventId, String key, String value) {
        // Logs one statistics event whose map holds a single pair, such as key profileDecorate
        // with a decoration id.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        StatisticsManager.onEventHappenType(new StatisticsModel(context, eventId, map));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1042:
                // On page-load failure, both refresh indicators and the loading view stop.
                decorationDC.setSwipeRefresh(false);
                showToast(R.string.infomation_load_failed);
                dismissLoading();
                decorationDC.stopRefresh();
                break;

            case 1043:
                decorationDC.setSwipeRefresh(false);
                // A null or empty page only stops the refresh inside setDecorationDatas.
                decorationDC.setDecorationDatas((ProfileGroundModel) msg.obj);
                break;

            case 1037:
                // The loading view stays up until the rules arrive (1051) or fail (1050), and both
                // cases dismiss it.
                showLoading();
                ProfileDecorateModel model = (ProfileDecorateModel) msg.obj;
                decorationDC.setCurrentModel(model);
                mallEngine.loadBuyRules(String.valueOf(model.getDecorationId()));
                break;

            case 1032:
                decorationDC.showDecorationDialog((ProfileDecorateModel) msg.obj);
                break;

            case 1050:
                dismissLoading();
                showToast(R.string.infomation_load_failed);
                break;

            case 1051:
                dismissLoading();
                decorationDC.showBuyRules((List<BuyruleModel>) msg.obj);
                break;

            case 1009:
                showLoading();
                // arg1 equal to 1 becomes the engine's true flag; any other arg1 passes false.
                mallEngine.buy((BuyRequest) msg.obj, msg.arg1 == 1);
                break;

            case 1038:
                showLoading();
                // Kept so the 1052 case can log which decoration was equipped.
                decorationId = String.valueOf(msg.arg1);
                mallEngine.equipProfileDecoration(msg.arg1);
                break;

            case 1052:
                // refreshImageLayout re-reads the equipped decoration before initHeaderView
                // updates statuses. Then the event is logged and the pay dialog closed.
                decorationDC.refreshImageLayout();
                decorationDC.initHeaderView();
                recordEvent(context, "e_user_use_product", "profileDecorate", decorationId);
                dismissLoading();
                showToast(R.string.profile_render_used_hint);
                decorationDC.dismissPayDialog();
                break;

            case 1053:
                dismissLoading();
                showToast(R.string.profile_render_use_failed_hint);
                break;

            case 1036:
                // Pull-to-refresh and loadMore both arrive here, and page 0 clears the list before
                // fetching.
                decorationDC.setSwipeRefresh(true);
                decorationDC.setRefresh(msg.arg1);
                mallEngine.loadProfileDecorations(msg.arg1);
                break;

            case 1068:
                dismissLoading();
                decorationDC.showRechargePopup();
                break;

            case 1067:
                decorationDC.showVipPopup();
                break;

            case 1054:
                decorationDC.setCurrentModel((ProfileDecorateModel) msg.obj);
                // arg1 becomes buyBeans, the amount whose negation refundPoints later applies to
                // points or diamonds.
                decorationDC.setBuyBeans(msg.arg1);
                break;

            case 1072:
                decorationDC.setCurrentModel((ProfileDecorateModel) msg.obj);
                decorationDC.showUseDialog();
                break;

            case 1055:
                decorationDC.setCurrentModel((ProfileDecorateModel) msg.obj);
                decorationDC.showDecorationDetail();
                break;

            case 1010:
                // initHeaderView runs first, so item statuses are updated before onBuyClick reads
                // currentModel's status and dataLoaded.
                decorationDC.initHeaderView();
                decorationDC.onBuyClick();
                dismissLoading();
                break;

            case 1011:
                showToast(R.string.decomation_load_failed_hint);
                dismissLoading();
                break;

            case 1033:
                showToast(R.string.decoration_request_hint);
                break;

            case 1034:
                dismissLoading();
                decorationDC.stopRefresh();
                showToast(R.string.mall_net_error);
                break;
        }
    }
}
