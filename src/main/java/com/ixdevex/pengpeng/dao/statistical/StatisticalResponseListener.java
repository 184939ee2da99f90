/*
 * Reads a statistics response as a Boolean: true only for a non-null body whose code field equals
 * N000000, while a malformed body throws.
 */
package com.ixdevex.pengpeng.dao.statistical;

import com.ixdevex.pplib.dao.DaoResponse;
import com.alibaba.fastjson.JSON;

class StatisticalResponseListener implements DaoResponse.OtherListener {

    final StatisticalDaoImpl owner;

    StatisticalResponseListener(StatisticalDaoImpl owner) {
        this.owner = owner;
    }

    @Override
    public Object parseOther(String res) {
        return res != null && "N000000".equals(JSON.parseObject(res).getString("code"));
    }
}
