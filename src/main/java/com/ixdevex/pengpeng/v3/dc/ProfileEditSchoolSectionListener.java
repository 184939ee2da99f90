/*
 * Moves the school list to the first row of the letter touched on the side bar and shows that
 * letter in the hint view, using the letter-to-row map that buildIndexes fills.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.widget.sortlist.SideBar;

class ProfileEditSchoolSectionListener implements SideBar.SectionChangedListener {

    final ProfileEditSchoolDC dc;

    ProfileEditSchoolSectionListener(ProfileEditSchoolDC dc) {
        this.dc = dc;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        if (!TextUtils.isEmpty(letter)) {
            if (dc.letterPositions != null && dc.letterPositions.containsKey(letter)) {
                final int position = dc.letterPositions.get(letter);
                // The map can outlast the rows it was built from, because clearSchools empties the
                // list but not the map, so an index that is out of range is skipped. The hint view
                // still shows the letter.
                if (position >= 0 && dc.adapter.getCount() > position) {
                    dc.listView.setSelection(position + 1);
                }
                dc.hintView.setVisibility(View.VISIBLE);
                dc.hintView.setText(letter.toString());
            }
        }
    }
}
