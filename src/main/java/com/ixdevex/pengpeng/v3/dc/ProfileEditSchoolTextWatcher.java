/*
 * Starts a school search as the user types, at most once every half second. A change that comes
 * too soon schedules trailingSearch, so the text the user ends on is still searched. An empty box
 * clears the rows instead of searching.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ProfileEditSchoolTextWatcher implements TextWatcher {

    final ProfileEditSchoolDC dc;

    ProfileEditSchoolTextWatcher(ProfileEditSchoolDC dc) {
        this.dc = dc;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Searches for the text as it then stands, half a second after a change that came too soon to
     * search itself.
     */
    private final Runnable trailingSearch = new Runnable() {
        @Override
        public void run() {
            onTextChanged(dc.searchInput.getText(), 0, 0, 0);
        }
    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //500毫秒内只能查询一次
        dc.manager.removeCallbacks(trailingSearch);
        // Each change first cancels any pending trailing search. For example, a search is sent at
        // 0 ms, a change at 200 ms schedules a search for 700 ms, and a change at 400 ms moves it
        // to 900 ms. At 900 ms more than 500 ms have passed, so the current text is searched.
        if (Math.abs(System.currentTimeMillis() - dc.lastSearchTime) > 500L) {
            dc.lastSearchTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(s.toString())) {
                // The keyword is stored trimmed so that load-more requests ask for the same text
                // as this first page. The request asks for page 1.
                dc.keyword = s.toString().trim();
                dc.sendMessage(1014, dc.keyword, 1);
            } else {
                dc.clearSchools();
                dc.emptyView.setVisibility(View.GONE);
            }
        } else {
            dc.manager.postDelayed(trailingSearch, dc.searchDelay);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
