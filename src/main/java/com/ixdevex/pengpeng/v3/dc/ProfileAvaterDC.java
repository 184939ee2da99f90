/*
 * Drives a profile-editing screen inflated from activity_profile_avatar, with a title bar holding
 * back and finish actions. Taps on the birth-date, signature, gender and avatar rows all pass
 * through one click handler. Each tap first switches the signature back to plain text. After that,
 * the signature row opens the edit box, the birth-date row starts another activity, and the gender
 * row shows a single-choice dialog.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.ProfileBirthActivity;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 资料编辑UI
 *
 */
@NBSInstrumented
public class ProfileAvaterDC extends TitleBaseDC {

    private RelativeLayout birthLayout;//出生日期
    private EditText editView;
    private TextView valueText;
    private TextView hintText;//提示文字
    private RelativeLayout choiceLayout;//选择
    private RelativeLayout editLayout;// 签名
    private ImageView avatarImage;

    public ProfileAvaterDC(BaseManager mgr, LayoutInflater inflater, ViewGroup viewGroup) {
        super(mgr, inflater, viewGroup);
        // Inflates the layout before initView, which looks up its views in it.
        view = inflateView(R.layout.activity_profile_avatar);
        initView();
    }

    /**
     * 切换编辑框与文字的显示
     */
    final void setEditing(boolean flag) {
        // The EditText and the value text swap visibility, so exactly one of them is visible.
        if (flag) {
            editView.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.GONE);
        } else {
            editView.setVisibility(View.GONE);
            valueText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示选择框
     */
    private void showChoiceDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(context.getString(R.string.please_select));
        context.getResources().getStringArray(R.array.gender_form);

        // Holds the picked index. It starts at -1 so the OK handler can tell nothing was tapped,
        // even though the list shows item 0 checked.
        final AtomicInteger mark = new AtomicInteger(-1);
        builder.setSingleChoiceItems(R.array.gender_form, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mark.set(which);
            }
        });

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mark.get() >= 0) {
                }
            }
        });
        // The dialog is shown through manager.context rather than by the builder.
        manager.context.showDialog(builder.create());

    }


    @Override
    public void initView() {
        setCenterTitleRes(R.string.profile_editor_head);
        initLeftBack();

        birthLayout = (RelativeLayout) view.findViewById(R.id.title_birth_date);
        editView = (EditText) view.findViewById(R.id.edit_sginature);
        valueText = (TextView) view.findViewById(R.id.alias);
        hintText = (TextView) view.findViewById(R.id.hint_sginature);
        choiceLayout = (RelativeLayout) view.findViewById(R.id.title_gender);
        editLayout = (RelativeLayout) view.findViewById(R.id.layout_sginature);
        avatarImage = (ImageView) view.findViewById(R.id.avatar);

        birthLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        choiceLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);


        // The finish button only switches editing off.
        title.setRightText(R.string.edit_finish);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);

                setEditing(false);

                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Editing is switched off before the id switch, so the signature row reopens the edit box
        // and an avatar tap has no other effect.
        setEditing(false);
        switch (view.getId()) {
            case R.id.title_birth_date:
                JumpUtils.jumpTo(manager.context, ProfileBirthActivity.class);
                break;
            case R.id.layout_sginature:
                setEditing(true);
                break;
            case R.id.title_gender:
                showChoiceDialog();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
