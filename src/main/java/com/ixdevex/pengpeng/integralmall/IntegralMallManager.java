/*
 * Drives the points mall screen: it owns the data controller that renders the page, an engine that
 * loads mall data, and an expression engine. The constructor shows the stored point and diamond
 * counts at once, then starts loads of points, the mall alert and banners. Those results come back
 * as messages, and handleMessage passes each one to the data controller according to its code.
 * reloadMall re-reads the stored counts and refreshes the header and new goods.
 */
package com.ixdevex.pengpeng.integralmall;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.model.mall.MallAlert;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;

import java.util.Map;

public class IntegralMallManager extends BaseManager {

    IntegralMallEngine engine;
    /**
     * Field initializers run after the BaseManager constructor returns, so this sees whatever
     * context that constructor left.
     */
    IntegralMallDC dataController = new IntegralMallDC(context, R.layout.template_integral_mall, this);
    ExpressionEngine expressionEngine;

    public IntegralMallManager(BaseActivity activity) {
        super(activity);
        setMainDC(dataController);
        engine = new IntegralMallEngine(this, null);
        expressionEngine = new ExpressionEngine(this);
        // Called with true here, while reloadMall, invoked on the next line, calls it again with
        // false.
        expressionEngine.refreshPerSetting(true);
        reloadMall();
        int point = IntegralMallEngine.getPoint(context);
        int diamond = IntegralMallEngine.getDiamond(context);
        dataController.setHeaderCounts(point, diamond);

        engine.loadUserPoints();
        engine.loadMallAlert();
        engine.loadBanners();
        engine.loadBannersFromDb();
    }

    public void reloadMall() {
        expressionEngine.refreshPerSetting(false);
        int point = IntegralMallEngine.getPoint(context);
        int diamond = IntegralMallEngine.getDiamond(context);
        dataController.setHeaderCounts(point, diamond);
        dataController.refreshHeader();
        dataController.refreshNewGoods();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 100: {
                // Points arrive boxed in obj and diamonds in arg1; message codes not listed are
                // ignored.
                int point = (Integer) message.obj;
                int diamond = message.arg1;
                dataController.setHeaderCounts(point, diamond);
                break;
            }
            case 101: {
                MallAlert mallAlert = (MallAlert) message.obj;
                dataController.showAlert3(mallAlert);
                break;
            }

            case 1022: {
                PerSettingModel model = (PerSettingModel) message.obj;
                dataController.setPerSetting(model);
                break;
            }

            case 1070: {
                dataController.updateBanners((Map) message.obj);
                break;
            }
        }
    }
}
