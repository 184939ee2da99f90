/*
 * Builds the registration profile screen with a nickname field, a gender switch, a birthday field,
 * an avatar image and a hint line, and lets the owning manager read and fill them. The constructor
 * inflates the layout and then runs initView, which finds every widget and registers this object
 * as the click listener for the photo, camera, gender labels, birthday, avatar and hint. The
 * caller then drives the screen through the public methods, for example passing a chosen date to
 * showBirthday or a picked bitmap to setSelectedAvatar. Two flags on the instance make the
 * nickname and birthday statistics events fire at most once per screen.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pengpeng.R;

import java.util.Date;

/**
 * 逻辑：界面
 */
public class RegProfileDC extends TitleBaseDC {
    
    /**
     * Read by getUsername and written by setUsername; package-visible, unlike the other widgets.
     */
    EditText usernameField;
    private PengSwitcher genderSwitcher;
    private EditText birthdayField;
    private ImageView avatarView;
    private TextView hintView;
    /**
     * Date format text loaded once in initView and reused by every showBirthday call.
     */
    private String datePattern;
    
    /**
     * Set on the first text change; setUsername also changes the text, so it can trip this flag
     * and send the event.
     */
    boolean nicknameEventSent = false;
    private boolean birthdayEventSent = false;
    
    //构造函数：初始化BaseManager、view、initView()
    public RegProfileDC(BaseManager baseManager, LayoutInflater inflater, ViewGroup parent) {
        super(baseManager, inflater, parent);
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied; the caller attaches the view later.
        view = inflater.inflate(R.layout.v3_reg_profile, null);
        view.setOnTouchListener(this);
        initView();
    }
    
    //获取View，设置其title、watch：用户名变化、禁用/和用按钮、性别选择、生日
    @Override
    public void initView() {
        // The title widgets come from the base class, which must have built them before initView
        // runs.
        setCenterTitle(context.getString(R.string.v3_reg_title));
        title.setLeftText(context.getString(R.string.common_cancel));
        title.getLeftBtn().setOnClickListener(this);
        
        view.findViewById(R.id.choicePhoto).setOnClickListener(this);
        view.findViewById(R.id.cameraImg).setOnClickListener(this);
        
        usernameField = (EditText) view.findViewById(R.id.user_name);
        
        //watch：用户名变化
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                //用户名字符限制
                Utils.limitCharLength(usernameField, s, 16);
                // Guards the event so a user who types ten characters still counts as one edit
                // event.
                if (!nicknameEventSent) {
                    nicknameEventSent = true;
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_edit_nickname"));
                }
            }
        });
        
        //EditText和Button可用不可用控制
        Button usernameFieldControlButton = (Button) view.findViewById(R.id.usernamefieldcontrol_button);
        // Ties the nickname field to its companion button through the shared helper; the same
        // helper is used on the password screen.
        new EtBtnClosteControl(usernameField, usernameFieldControlButton, true);
        
        //性别选择
        genderSwitcher = (PengSwitcher) view.findViewById(R.id.genderSwitcher);
        genderSwitcher.setCheckResouces(R.drawable.boy_on, R.drawable.girl_on, false);
        view.findViewById(R.id.tv_man).setOnClickListener(this);
        view.findViewById(R.id.tv_girl).setOnClickListener(this);
        
        //生日
        birthdayField = (EditText) view.findViewById(R.id.choiceBirthday);
        birthdayField.setOnClickListener(this);
        // The pattern must be loaded here before any showBirthday call, or DateFormat.format would
        // receive a null pattern.
        datePattern = context.getString(R.string.common_date_pattern);
        
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        
        hintView = (TextView) view.findViewById(R.id.hint);
        hintView.setOnClickListener(this);
    }
    
    /**
     * Sends the birthday statistics event on the first call only, then shows the date in the
     * pattern loaded by initView.
     */
    public void showBirthday(Date date) {
        if (!birthdayEventSent) {
            birthdayEventSent = true;
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_edit_birthday"));
        }
        birthdayField.setText(DateFormat.format(datePattern, date));
    }
    
    /**
     * Puts the hint back to its default text, gray color and left icon, and removes the click
     * listener that initView set on it.
     */
    public void resetHint() {
        hintView.setText(R.string.v3_reg_hint_profileinfo);
        hintView.setTextColor(getResources().getColor(R.color.gary));
        Drawable retry_drawable = getResources().getDrawable(R.drawable.audio_to_bot);
        // setCompoundDrawables draws a drawable only when it has bounds, so they are set to the
        // drawable's minimum size first.
        retry_drawable.setBounds(0, 0, retry_drawable.getMinimumWidth(), retry_drawable.getMinimumHeight());
        hintView.setCompoundDrawables(retry_drawable, null, null, null);
        hintView.setOnClickListener(null);
    }
    
    /**
     * Reports the gender switch state; the meaning of checked versus unchecked follows the
     * resources set in initView.
     */
    public boolean isSwitchChecked() {
        return genderSwitcher.isChecked();
    }
    
    public void hideHint() {
        // Looks the hint up by id again; it is the same view held in hintView.
        view.findViewById(R.id.hint).setVisibility(View.GONE);
    }
    
    public String getUsername() {
        return usernameField.getText().toString();
    }
    
    public void hideAvatar() {
        avatarView.setVisibility(View.GONE);
    }
    
    public void setSelectedAvatar(Bitmap avatar) {
        avatarView.setImageBitmap(avatar);
    }
    
    /**
     * setText runs the TextWatcher, so the 16-character limit is applied to a name set from code
     * as well.
     */
    public void setUsername(final String nickname) {
        usernameField.setText(nickname);
    }
}
