/*
 * Builds the group search screen with a keyword field and an action button. Tapping the button
 * opens SearchGroupResultActivity with the text passed under the "keyword" extra, but only when
 * the field is not empty. That activity's result screen reads the same extra to build its title.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.SearchGroupResultActivity;
import com.ixdevex.pengpeng.R;

public class SearchGroupDC extends TitleBaseDC {
    
    EditText keywordField;
    
    public SearchGroupDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.v3_menu_user_search_group);
        initView();
    }
    
    @Override
    protected void initView() {
        setCenterTitleRes(R.string.v3_menu_group_search);
        initLeftBack();
        // Overrides the title color after initLeftBack has set up the back button.
        title.getCenterBtn().setTextColor(getResources().getColor(R.color.black));
        
        keywordField = (EditText) view.findViewById(R.id.keyword);
        view.findViewById(R.id.action_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects null or zero length, so a keyword of only spaces
                // is passed on unchanged.
                if (!TextUtils.isEmpty(keywordField.getText())) {
                    JumpUtils.jumpToWithString(manager.context, SearchGroupResultActivity.class, "keyword", keywordField.getText().toString());
                }
            }
        });
    }
}
