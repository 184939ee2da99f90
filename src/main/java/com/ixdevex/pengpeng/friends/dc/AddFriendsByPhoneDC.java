/*
 * Builds the search screen where a user types a phone number or id, with a country row that shows
 * a name and a dialing prefix. The back button, the next button, the country name and the whole
 * country row all use this object as click listener, so BaseDC.onClick handles them. The country
 * starts as the main_my_center_138 string with code 86 and can be replaced through setCountry.
 * Callers read the input and the prefix back through getPhoneOrUid and getCountryNo.
 */
package com.ixdevex.pengpeng.friends.dc;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.widget.ClearEditText;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AddFriendsByPhoneDC extends BaseDC {
    PPTitle ptTitle = (PPTitle) findViewById(R.id.friends_query_bar);
    ClearEditText phoneInput;
    Button nextButton;
    private RelativeLayout countryLayout;
    private TextView countryName;

    private TextView countryCode;

    public AddFriendsByPhoneDC(BaseActivity context, int layoutRes, BaseManager manager) {
        super(context, layoutRes, manager);
        ptTitle.setLeftText(context.getString(R.string.addfriends_titlebar_back));
        ptTitle.getLeftBtn().setOnClickListener(this);
        ptTitle.setCenterText(context.getString(R.string.addfriends_titlebar_msg4));
        phoneInput = (ClearEditText) findViewById(R.id.friends_phone_input);
        nextButton = (Button) findViewById(R.id.addfriends_query_next);
        countryLayout = (RelativeLayout) findViewById(R.id.lay_country);
        nextButton.setOnClickListener(this);
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_primary_bg_selector));
        countryName = (TextView) findViewById(R.id.tv_country_name);
        countryName.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        countryCode = (TextView) findViewById(R.id.tv_area_code);

        // The default country is set last, because setCountry writes to both countryName and
        // countryCode, which are only found just above.
        setCountry(context.getString(R.string.main_my_center_138), 86);
    }

    public void setCountry(String country, int cCode) {
        countryName.setText(country);
        // The code is stored with a leading plus, so setCountry(name, 86) shows "+86".
        countryCode.setText("+" + cCode);
    }

    public String getCountryNo() {
        // Returns the displayed text with its plus, for example "+86" and not 86, so a caller that
        // needs the number has to drop the first character.
        return countryCode.getText().toString();
    }

    public String getPhoneOrUid() {
        // Returns the raw input with no trimming, and an empty field gives an empty string.
        return phoneInput.getText().toString();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        super.onClick(view);
        NBSEventTraceEngine.onClickEventExit();
    }

}
