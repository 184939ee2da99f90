/*
 * Keeps PlayDC in step with the pager: it redraws the touch wrapper while scrolling and, on
 * selection, updates the page counter and the hasRegister flag.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.support.v4.view.ViewPager;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.PlayLeftTime;
import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayPageChangeListener implements ViewPager.OnPageChangeListener {

    private final PlayDC playDc;

    PlayPageChangeListener(PlayDC playDc) {
        this.playDc = playDc;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the wrapper on every scroll step so its drawing follows the pages as they move.
        playDc.touchLayout.invalidate();

    }

    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position,this);

        // The modulo maps the position into the list's range. For example, with 4 entries,
        // position 5 becomes 1.
        position = position % playDc.models.size();
        playDc.setPageCount(position);
        PlayerListModel model = playDc.models.get(position);
        if ("-10234".equals(model.getUid())) {
            playDc.setHasRegister(true);
            // Posts the current remaining seconds at once, so the tip page shows the time without
            // waiting for the next tick.
            EventUtils.post(new PlayLeftTime(playDc.leftTimeMillis));
        } else {
            playDc.setHasRegister(false);
        }

        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
