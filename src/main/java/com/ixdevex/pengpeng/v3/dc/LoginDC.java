/*
 * Runs the login screen's views: the title bar, country row, username and password fields,
 * remember-password box and quick-login panel. showLoginForm, showInputForm, showQuickLogin,
 * showAccountLogin and showRegionHint each set which panels are visible and refill the fields.
 * isQuickLoginMode and isCountryMode read the current layout back from that visibility, so the
 * show methods and these checks must stay in step. Clicks on the title buttons, country row,
 * submit, forgot text and second action button go to this object's click handler, and getUsername
 * and getPassw return the typed text.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pengpeng.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginDC extends TitleBaseDC implements CompoundButton.OnCheckedChangeListener {

    private TextView forgotText, accountText;
    private Button clearPasswordButton, clearUsernameButton, actionButton2;
    private EditText usernameInput, passwordInput;
    Button submitButton;
    private NetworkImageView avatarView;
    private CheckBox rememberCheckBox;
    private TextView countryName, countryCode;
    private View countryLayout, inputPanel, quickLoginPanel, footerPanel, bottomPanel;
    /**
     * Flag image that showRegionHint puts into the third-party hint. Because it is a field, it
     * keeps whatever the last recognised login type set.
     */
    BitmapDrawable flagDrawable = null;

    public LoginDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        view = inflateView(R.layout.login_aty);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.login);
        title.setLeftText(context.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(this);

        title.setCenterText(context.getString(R.string.login));
        title.setRightText(context.getString(R.string.change_password));
        title.getRightBtn().setOnClickListener(this);

        countryLayout = view.findViewById(R.id.login_country_layout);
        countryLayout.setOnClickListener(this);
        countryName = (TextView) view.findViewById(R.id.login_country_name);
        countryName.setOnClickListener(this);
        countryCode = (TextView) view.findViewById(R.id.login_country_code);

        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        // Submit starts with the inactive look. Only the password watcher below switches it to the
        // active style and enables it.
        submitButton.setBackgroundResource(R.drawable.button_border);
        submitButton.setTextColor(getResources().getColor(R.color.text_button));

        clearPasswordButton = (Button) view.findViewById(R.id.clear_password_button);
        usernameInput = (EditText) view.findViewById(R.id.username_input);
        clearUsernameButton = (Button) view.findViewById(R.id.clear_username_button);
        new EtBtnClosteControl(usernameInput, clearUsernameButton, true);

        passwordInput = (EditText) view.findViewById(R.id.password_input);
        new EtBtnClosteControl(passwordInput, clearPasswordButton, true);

        forgotText = (TextView) view.findViewById(R.id.forgot_text);
        forgotText.setOnClickListener(this);

        rememberCheckBox = (CheckBox) view.findViewById(R.id.remember_password);
        // The box shows the saved preference at start, and onCheckedChanged writes each later
        // change back.
        rememberCheckBox.setChecked(UserConfigs.isRememberPass());
        rememberCheckBox.setOnCheckedChangeListener(this);

        inputPanel = view.findViewById(R.id.input_panel);
        quickLoginPanel = view.findViewById(R.id.quick_login_panel2);
        bottomPanel = view.findViewById(R.id.bottom_panel);
        footerPanel = view.findViewById(R.id.footer_panel);

        accountText = (TextView) view.findViewById(R.id.account_text);
        avatarView = (NetworkImageView) view.findViewById(R.id.avatar_view);
        actionButton2 = (Button) view.findViewById(R.id.action_button_2);
        actionButton2.setOnClickListener(this);

        //实时监听控制 login button状态变化
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only password edits run this check, so typing a username alone never changes the
                // button. Example: username "abcde" (5 chars) with password "123456" (6 chars)
                // passes. A 5-char password or a 4-char username fails and disables submit.
                if (s.length() > 5 && getUsername().length() > 4) {
                    submitButton.setBackgroundResource(R.drawable.btn_bg_pressed);
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.button_border);
                    submitButton.setTextColor(getResources().getColor(R.color.text_button));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // China with code 86 is the default country. showLoginForm then hides the country views
        // until showInputForm shows them.
        setCountry(context.getString(R.string.china), 86);
        showLoginForm();
    }

    /**
     * Input layout with the country code visible, so isCountryMode is true afterwards.
     */
    public void showInputForm(int code, String country, String phone) {
        title.setCenterText(context.getString(R.string.phone_or_mail));
        inputPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        footerPanel.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.GONE);
        quickLoginPanel.setVisibility(View.GONE);
        countryCode.setVisibility(View.VISIBLE);
        countryLayout.setVisibility(View.VISIBLE);
        countryName.setText(country);
        forgotText.setVisibility(View.VISIBLE);
        usernameInput.setHint(R.string.enter_email_or_mobile);

        //如果是手机名则显示，否则隐藏
        if (Utils.checkPhoneNumber(code, phone)) {
            // The code and phone are filled in only when they pass Utils.checkPhoneNumber.
            // Otherwise just the username is cleared, and countryCode keeps its earlier text.
            countryCode.setText("+" + code);
            usernameInput.setText(phone);
        } else {
            usernameInput.setText("");
        }

        // Clearing the password also fires the watcher, which puts submit back in its disabled
        // state.
        passwordInput.setText("");
        // Each call replaces the focus listeners set here before. When either field loses focus,
        // hideInput is called.
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideInput();
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideInput();
                }
            }
        });
    }

    /**
     * This only sets text; whether the country views show depends on the current layout.
     */
    public void setCountry(String country, int code) {
        countryName.setText(country);
        countryCode.setText("+" + code);
    }

    /**
     * The input panel is visible with the country code hidden, which is the state isQuickLoginMode
     * reports as true. The username is prefilled with the stored user id.
     */
    public void showLoginForm() {
        title.setCenterText(context.getString(R.string.enter_your_acount));
        inputPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        footerPanel.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.GONE);
        quickLoginPanel.setVisibility(View.GONE);
        countryCode.setVisibility(View.GONE);
        forgotText.setVisibility(View.VISIBLE);
        countryLayout.setVisibility(View.GONE);
        usernameInput.setHint(R.string.enter_email_mobile);
        usernameInput.setText(UserConfigs.getUserId());
        passwordInput.setText("");
    }

    /**
     * Hides the input panel and shows the stored phone account in the quick-login panel. The
     * six-asterisk placeholders make getUsername and getPassw return non-empty text here. Because
     * the password is set last, the watcher sees both fields at length 6 and enables submit.
     */
    public void showQuickLogin() {
        title.setCenterText(context.getString(R.string.login));
        title.getLeftBtn().setVisibility(View.GONE);
        inputPanel.setVisibility(View.GONE);
        quickLoginPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        footerPanel.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.VISIBLE);
        forgotText.setVisibility(View.VISIBLE);
        // Any parsed gender other than MALE gets the female default avatar.
        if (ProfileModel.parseGender(UserConfigs.getUserGender()) == ProfileModel.Gender.MALE) {
            avatarView.setDefaultImageResId(R.drawable.default_head_small_male);
        } else {
            avatarView.setDefaultImageResId(R.drawable.default_head_small_female);
        }
        // The default image is set before the URL, so it shows while the resized avatar loads.
        avatarView.setImageUrl(UrlUtils.resizeImageUrl(UserConfigs.getUserAvatar(), "_300_300"), ImageLoader.ImageType.CIRCLE);
        accountText.setText("+" + UserConfigs.getCountryNumber() + "  " + UserConfigs.getMobilePhone());
        usernameInput.setText("******");
        passwordInput.setText("******");
    }

    /**
     * Same layout as showQuickLogin, but the account line shows the stored user id instead of the
     * country number and phone.
     */
    public void showAccountLogin() {
        title.setCenterText(context.getString(R.string.login));
        title.getLeftBtn().setVisibility(View.GONE);
        inputPanel.setVisibility(View.GONE);
        quickLoginPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        footerPanel.setVisibility(View.VISIBLE);
        actionButton2.setVisibility(View.VISIBLE);
        forgotText.setVisibility(View.VISIBLE);

        if (ProfileModel.parseGender(UserConfigs.getUserGender()) == ProfileModel.Gender.MALE) {
            avatarView.setDefaultImageResId(R.drawable.default_head_small_male);
        } else {
            avatarView.setDefaultImageResId(R.drawable.default_head_small_female);
        }

        avatarView.setImageUrl(UrlUtils.resizeImageUrl(UserConfigs.getUserAvatar(), "_300_300"), ImageLoader.ImageType.CIRCLE);
        accountText.setText(UserConfigs.getUserId());
        usernameInput.setText("******");
        passwordInput.setText("******");
    }

    public String getPassw() {
        return passwordInput.getText().toString();
    }

    public String getUsername() {
        return usernameInput.getText().toString();
    }

    /**
     * Shows the stored account with a hint naming the login type used to register. bottomPanel and
     * forgotText are removed, and the footer is invisible but keeps its space.
     */
    public void showRegionHint() {
        title.setCenterText(context.getString(R.string.login));
        title.getLeftBtn().setVisibility(View.GONE);
        inputPanel.setVisibility(View.GONE);
        quickLoginPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
        footerPanel.setVisibility(View.INVISIBLE);
        actionButton2.setVisibility(View.VISIBLE);
        forgotText.setVisibility(View.GONE);

        if (ProfileModel.parseGender(UserConfigs.getUserGender()) == ProfileModel.Gender.MALE) {
            avatarView.setDefaultImageResId(R.drawable.default_head_small_male);
        } else {
            avatarView.setDefaultImageResId(R.drawable.default_head_small_female);
        }
        avatarView.setImageUrl(UrlUtils.resizeImageUrl(UserConfigs.getUserAvatar(), "_300_300"), ImageLoader.ImageType.CIRCLE);
        String loginType = "";
        // Login types 2 to 6 each pick a label and a flag. Any other value leaves loginType empty
        // and flagDrawable as it was before.
        switch (UserConfigs.getLoginType()) {
            case 2:
                loginType = context.getString(R.string.sina_weibo);
                //微博flag
                flagDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.flag_weibo);
                break;
            case 3:
                loginType = context.getString(R.string.qq);
                flagDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.flag_qq);
                break;
            case 4:
                loginType = context.getString(R.string.wechat);
                //wx flag
                flagDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.flag_wx);
                break;
            case 5:
                loginType = context.getString(R.string.telephone_number);
                flagDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.flag_phone);
                break;
            case 6:
                loginType = context.getString(R.string.email);
                flagDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.flag_mail);

                break;
        }
        // The login type label is passed into the string resource through String.format.
        String loginHint = String.format(context.getString(R.string.you_registered_with_third_party), loginType);
        SpannableStringBuilder span = new SpannableStringBuilder(loginHint);

        Pattern pattern = Pattern.compile("#");
        Matcher m = pattern.matcher(loginHint);
        // Only the first '#' in the hint is replaced, because the loop breaks after one match. The
        // flag is a square 2 px smaller than the account text size, so a size of 42 px gives
        // bounds of 40 by 40.
        while (m.find()) {
            flagDrawable.setBounds(0, 0, (int) accountText.getTextSize() - 2, (int) accountText.getTextSize() - 2);
            span.setSpan(new ImageSpan(flagDrawable, ImageSpan.ALIGN_BASELINE), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        //符号解析处理
        accountText.setText(span);
        usernameInput.setText("******");
        passwordInput.setText("******");
    }

    /**
     * True when the input panel shows without the country code, which is the state showLoginForm
     * leaves. The quick-login layouts hide the input panel, so this returns false in them.
     */
    public boolean isQuickLoginMode() {
        return inputPanel.getVisibility() == View.VISIBLE && countryCode.getVisibility() == View.GONE;
    }

    /**
     * True after showInputForm, which shows both the input panel and the country code.
     */
    public boolean isCountryMode() {
        return inputPanel.getVisibility() == View.VISIBLE && countryCode.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved on every toggle, not at login time.
        UserConfigs.saveRememberPass(isChecked);
    }

}
