/*
 * Reports one user action to a statistics endpoint. It builds a URL carrying device, app and user
 * identifiers and sends it through RequestUtils, whose parsed Boolean goes to the caller's
 * listener.
 */
package com.ixdevex.pengpeng.dao.statistical;

import android.content.Context;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.android.volley.Request;

public class StatisticalDaoImpl extends DbOrNetCommonDao implements StatisticalDao {
    public StatisticalDaoImpl(Context context) {
        super(context);
    }

    @Override
    public void sendStatistic(String act, DaoResponse.Listener<Boolean> listener) {
        RequestModel request = new RequestModel();
        request.method = 0;
        // Each value, including act, is appended to the query as it stands, and the identifier
        // lookups use the application context.
        request.url = "http://api.service.example/index.php?r=ad/androidUserAct&mid=" + Utils.getMachineId(context.getApplicationContext()) + "&did=" + Utils.getDeviceId(context.getApplicationContext())
                + "&mac=" + Utils.getMacAddress(context.getApplicationContext()) + "&os=Android&appid=pengpeng_Android_" + UserConfigs.getAppVersionName(context) + "&act=" + act + "&uid=" + UserConfigs.getUid();
        request.context = context;
        // The request allows two retries and has low Volley priority, so it can wait behind more
        // urgent requests.
        request.maxRetries = 2;
        request.priority = Request.Priority.LOW;
        RequestUtils.sendRequestWithParser(request, new StatisticalResponseListener(this), listener);
    }
}
