/*
 * Shows a birthday editing screen. initView sets the title, the back button and the save text, and
 * it routes taps on the birth row through onClick to showDatePicker. The picker opens on today's
 * date, offers a cancel button, and has its latest pickable date set to twelve years before now.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.MyDatePickerDialog;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;
import java.util.Date;

@NBSInstrumented
public class ProfileBirthDC extends TitleBaseDC {
    private RelativeLayout birthLayout;
    private PengSwitcher switcher;

    public ProfileBirthDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflateView(R.layout.profile_edit_birth);
        initView();
    }

    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();//获取到日历对象
        MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(context, 2,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The deprecated constructor takes the year as an offset from 1900 and a
                        // zero-based month. The picker also reports a zero-based month, so only
                        // the year has to be shifted.
                        @SuppressWarnings("deprecation")
                        Date birthday = new Date(year - 1900, monthOfYear,
                                dayOfMonth);


                    }

                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setMessage(context.getString(R.string.login_datetime));
        // The same calendar is reused. Its fields were already read above for the picker's start
        // date, so moving it now changes only the upper bound. For example, if the picker opens on
        // day D of year Y, the latest allowed date becomes day D of year Y-12.
        calendar.setTime(new Date());
        // 最晚只能选择12年前的日期
        calendar.add(Calendar.YEAR, -12);
        // Only the upper bound is given here; the first argument is left null.
        datePickerDialog.setMinMaxDate(null, calendar.getTime());
        // The cast ties the null to the OnClickListener overload of setButton, so the call
        // compiles without ambiguity.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.cancel_btn), (DialogInterface.OnClickListener) null);
        datePickerDialog.show();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.profile_shixiang_birth);
        initLeftBack();
        birthLayout = (RelativeLayout) view.findViewById(R.id.birth_layout);
        switcher = (PengSwitcher) view.findViewById(R.id.birth_switcher);
        birthLayout.setOnClickListener(this);
        title.setRightText(R.string.save_btn);
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        switcher.setDefaultOnOff();
        switcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {


            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the birth row is handled here, and any other id falls through. The trace enter and
        // exit calls still bracket the whole handler, so new cases belong between them.
        switch (v.getId()) {
            case R.id.birth_layout:
                showDatePicker();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
