/*
 * Controls the common settings screen. The language row opens the language settings activity, and
 * the confirm row shows a two-button alert through the manager. Click ids not handled here are
 * passed to the base class.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.settings.activity.SetLanguageActivity;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.CommonDialog;

public class SetCommonDC extends TitleBaseDC {
    private RelativeLayout languageLayout;
    private RelativeLayout confirmLayout;

    public SetCommonDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        // With a null parent, the layout_* attributes of the inflated root are not applied.
        view = inflater.inflate(R.layout.v3_set_common_layout, null);
        initView();
    }
    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        manager.showAlert(getStringValue(R.string.set_confirm_dialog_text), new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {

            }
        }, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {

            }
        });
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_set_common);
        initLeftBack();
        languageLayout = (RelativeLayout) view.findViewById(R.id.v3_set_common_language);
        confirmLayout = (RelativeLayout) view.findViewById(R.id.v3_set_common_confirm);

        languageLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.v3_set_common_language:
                JumpUtils.jumpTo(manager.context, SetLanguageActivity.class);
                break;
            case R.id.v3_set_common_confirm:
                showConfirmDialog();
                break;
            default:
                // Only ids other than the two rows reach the base class, so it never sees clicks
                // on the rows.
                super.onClick(view);
        }
    }
}
