/*
 * Declares sending one action name for statistics, with a boolean result.
 */
package com.ixdevex.pengpeng.dao.statistical;

import com.ixdevex.pplib.dao.DaoResponse;

public interface StatisticalDao {
    void sendStatistic(String act, DaoResponse.Listener<Boolean> listener);
}
