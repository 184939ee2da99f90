/*
 * Provides statistics reporting to subclasses: one method records an event with a single value,
 * the other only counts an event, and both go through StatisticsManager with the host activity.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

public class UBaseFragment extends BaseFragment {

    public void reportEventType(String eventId, String k1Value) {
        Map<String, String> valueMap = new HashMap<>();
        // Each type report carries one entry, always under the key k1.
        valueMap.put("k1", k1Value);
        StatisticsManager.onEventHappenType(new StatisticsModel(getActivity(), eventId, valueMap));
    }

    public void reportEventCount(String eventId) {
        // A count report carries only the activity and the event id, with no value map.
        StatisticsManager.onEventHappenCount(new StatisticsModel(getActivity(), eventId));
    }

}
