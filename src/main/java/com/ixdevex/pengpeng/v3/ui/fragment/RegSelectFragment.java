/*
 * Registration choice screen built by RegSelectManager. It plays a custom enter animation once
 * when exitAnimationPending is set, runs cancelWechatLoading on each resume, and logs a page-open
 * statistics event.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegSelectManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class RegSelectFragment extends BaseFragment {

    RegSelectManager regSelectManager;

    /**
     * One-shot flag: the next enter animation clears it and plays the custom animation instead of
     * the default one.
     */
    boolean exitAnimationPending = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Only an entering transition with the flag set takes the custom path; exits and any later
        // enter fall through to the base class.
        if (enter && exitAnimationPending) {
            exitAnimationPending = false;
            // The highlight is delayed before the animation is returned, so it is queued while the
            // enter animation runs.
            regSelectManager.selectDc.delayHighlight();
            return AnimationUtils.loadAnimation(getActivity(), 2130968612);
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regSelectManager = new RegSelectManager(this, inflater, container);
        return regSelectManager.selectDc.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the statistics event on every resume, including the first one.
        regSelectManager.cancelWechatLoading();
        StatisticsManager.onEventHappenCount(new StatisticsModel(regSelectManager.context, "e_reg_open"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

}
