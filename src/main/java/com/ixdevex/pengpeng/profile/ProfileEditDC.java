/*
 * Builds and drives a profile editing form: the constructor looks up every row, text label, input
 * and switch, wires their listeners and caps how much text the editable fields accept. bindProfile
 * fills the form from a ProfileModel, and the setHomeTown, setInterest, setSchool and setWork
 * methods overwrite single labels with results chosen elsewhere. collectInput reads the form back
 * into a ProfileModel, checking words and required fields along the way. Switch state is mirrored
 * in the showAge and showLocation fields, and hometown detail lives in hometownModel, so the
 * setters must run before collectInput for their values to be saved.
 */
package com.ixdevex.pengpeng.profile;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.EtBtnClosteControl;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.v3.HomeModel;
import com.ixdevex.pengpeng.model.v3.ProEditInterestResultModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditSchoolModel;
import com.ixdevex.pengpeng.model.v3.ProfileEditWorkModel;
import com.ixdevex.pengpeng.utils.WordFilter;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class ProfileEditDC extends BaseDC {

    private PPTitle titleBar;
    private View usernameRow;
    private View birthRow;
    private View bloodRow;
    private View occupationRow;
    private LinearLayout schoolRow;
    private LinearLayout hometownRow;
    private View headerRow;
    private View genderRow;
    private View ageRow;
    private View industryRow;
    private View locationRow;
    private View interestRow;

    private EditText usernameInput;
    private EditText signatureInput;
    private EditText occupationInput;

    private Button signatureSaveButton;
    private Button occupationSaveButton;

    private TextView birthdayText;

    PengSwitcher showAgeSwitch;

    protected TextView bloodText;

    private TextView genderHint;
    TextView genderText;

    private PengSwitcher genderSwitch;

    private LinearLayout genderLayout;

    private TextView hometownText;
    private TextView schoolText;
    private TextView industryText;
    private TextView interestsText;
    private TextView locationText;
    PengSwitcher locationSwitch;

    private View[] inputViews;

    private String dateFormat;

    /**
     * The same object as the manager passed to the constructor, cast so that editor-specific calls
     * such as getViewName are reachable.
     */
    ProfileEditManager editManager;

    /**
     * Mirrors the show-age switch; collectInput stores it as 2 when true and 1 when false.
     */
    boolean showAge = false;
    /**
     * Decides whether the gender switch or the read-only gender label is shown, and whether
     * collectInput writes a gender at all.
     */
    private boolean canUpdateSex = false;
    /**
     * Parsed from the profile's update-gender string; showUpdateGenderToast picks a message for 0
     * or 2, and bindProfile treats "1" as editable.
     */
    private int updateGender = 0;
    // 2 = location shown, 1 = hidden
    int showLocation = 2;

    /**
     * Holds the country, province and city behind the hometown label; it starts empty so that
     * setHomeTown and collectInput can use it before any profile is bound.
     */
    HomeModel hometownModel;

    /**
     * The manager must be a ProfileEditManager, or the cast on the next line throws
     * ClassCastException.
     */
    public ProfileEditDC(BaseActivity at, int dcId, final BaseManager mg) {
        super(at, dcId, mg);
        this.editManager = (ProfileEditManager) mg;
        this.dateFormat = at.getString(R.string.date_format);

        titleBar = (PPTitle) findViewById(R.id.titleBar);
        titleBar.setLeftText(at.getString(R.string.cancel));
        titleBar.setCenterText(at.getString(R.string.profile));
        titleBar.setRightText(at.getString(R.string.save));
        // The title bar and the rows given `this` as their listener send their clicks to this DC's
        // own click handling.
        titleBar.setBtnListener(this);

        usernameRow = findViewById(R.id.rl_username);
        birthRow = findViewById(R.id.rl_birthday);
        bloodRow = findViewById(R.id.rl_blood);
        occupationRow = findViewById(R.id.rl_occupation);
        schoolRow = (LinearLayout) findViewById(R.id.ll_school);
        hometownRow = (LinearLayout) findViewById(R.id.ll_hometown);
        headerRow = findViewById(R.id.rl_header);
        genderRow = findViewById(R.id.rl_gender);
        ageRow = findViewById(R.id.rl_show_age);
        industryRow = findViewById(R.id.rl_industry);
        locationRow = findViewById(R.id.rl_location);
        interestRow = findViewById(R.id.rl_interest);

        usernameInput = (EditText) findViewById(R.id.et_username);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        showAgeSwitch = (PengSwitcher) findViewById(R.id.sw_show_age);
        bloodText = (TextView) findViewById(R.id.tv_blood);
        genderHint = (TextView) findViewById(R.id.tv_can_gender);
        locationText = (TextView) findViewById(R.id.tv_storage_location);
        genderSwitch = (PengSwitcher) findViewById(R.id.sw_gender);
        locationSwitch = (PengSwitcher) findViewById(R.id.sw_storage_location);
        signatureInput = (EditText) findViewById(R.id.et_signature);
        occupationInput = (EditText) findViewById(R.id.et_occupation);
        signatureSaveButton = (Button) findViewById(R.id.btn_signature_save);
        occupationSaveButton = (Button) findViewById(R.id.btn_occupation_save);
        genderLayout = (LinearLayout) findViewById(R.id.ll_gender);

        hometownText = (TextView) findViewById(R.id.tv_hometown);
        interestsText = (TextView) findViewById(R.id.tv_interest);
        schoolText = (TextView) findViewById(R.id.tv_school);
        industryText = (TextView) findViewById(R.id.tv_industry);

        genderText = (TextView) findViewById(R.id.tv_gender);

        showAgeSwitch.setCheckResouces(R.drawable.switch_round, R.drawable.switch_handle_green);
        showAgeSwitch.setLeftTxtStr(R.string.ability_text_switch_open);
        showAgeSwitch.setRightTxtStr(R.string.ability_text_switch_close);
        // Only the local flag changes here; the profile model is not touched until collectInput
        // runs.
        showAgeSwitch.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                showAge = isChecked;
                reportClick(showAgeSwitch);
            }
        });

        locationSwitch.setCheckResouces(R.drawable.switch_round, R.drawable.switch_handle_green);
        locationSwitch.setLeftTxtStr(R.string.ability_text_switch_open);
        locationSwitch.setRightTxtStr(R.string.ability_text_switch_close);
        locationSwitch.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                reportClick(locationSwitch);
                // Keeps the 2 = shown, 1 = hidden encoding that bindProfile reads from and
                // collectInput writes back to the model.
                showLocation = isChecked ? 2 : 1;
            }
        });
        hometownModel = new HomeModel();

        genderSwitch.setCheckResouces(R.drawable.bg_gender, R.drawable.dark_ring);
        genderSwitch.setLeftTxtStr(R.string.gender_female);
        genderSwitch.setRightTxtStr(R.string.gender_male);
        genderSwitch.setRightIconTxtStr(R.string.gender_male);
        genderSwitch.setLeftIconTxtStr(R.string.gender_female);
        genderSwitch.setLeftPaintColor(mg.context.getResources().getColor(R.color.c73));
        genderSwitch.setRightPaintColor(mg.context.getResources().getColor(R.color.c73));
        // Only the label text changes here; collectInput later turns the label back into "M" or
        // "F" by comparing it with the male string.
        genderSwitch.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                reportClick(genderText);
                if (isChecked) {
                    genderText.setText(getResources().getString(R.string.gender_male));
                } else {
                    genderText.setText(getResources().getString(R.string.gender_female));
                }
            }
        });
        // Tapping the gender area while editing is locked explains why, through
        // showUpdateGenderToast.
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateGenderToast();
                reportClick(genderText);
            }
        });
        headerRow.setOnClickListener(this);

        // Matched with lengthLimits by index, so the two arrays must keep the same order and
        // length.
        inputViews = new View[]{usernameInput, birthdayText, genderText, showAgeSwitch, locationSwitch, bloodText, signatureInput, occupationInput};
        // maximum input length per view, counted with non-ASCII characters as two
        Integer[] lengthLimits = new Integer[]{32 / 2, 0, 0, 0, 0, 0, 28 * 2, 14 * 2};
        for (int i = 0; i < inputViews.length; i++) {
            final View v = inputViews[i];
            // Switches and the gender label take no typed text, so they get no limit.
            if (inputViews[i] == showAgeSwitch || inputViews[i] == genderText || inputViews[i] == locationSwitch) continue;
            final int j = lengthLimits[i];
            // Only the username (16), signature (56) and occupation (28) inputs end up with a
            // watcher; the zero entries and the views that are not EditText get none.
            if ((j > 0) && (v instanceof EditText)) {
                final EditText input = (EditText) v;
                input.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Walks the text adding 1 per ASCII code point and 2 for anything else, and
                    // cuts at the first character that pushes the total over the limit. For the
                    // username limit of 16, eight non-ASCII characters total 16, and a ninth makes
                    // 18, so the text is cut back to the first eight characters.
                    public void afterTextChanged(Editable s) {
                        String v = s.toString();
                        int charLength = 0;
                        for (int i = 0; i < v.length(); i++) {
                            int c = v.codePointAt(i);
                            charLength += (c < 128) ? 1 : 2;
                            if (charLength <= j) continue;
                            String cutText = v.substring(0, i);
                            // setText runs this watcher again, but the shortened text is within
                            // the limit, so that second pass leaves it unchanged.
                            input.setText(cutText);
                            input.setSelection(cutText.length());
                            mg.showToast(R.string.beyond_maximum_input);
                            break;
                        }
                    }
                });
            }
        }

        locationRow.setOnClickListener(this);
        industryRow.setOnClickListener(this);
        schoolRow.setOnClickListener(this);
        hometownRow.setOnClickListener(this);
        hometownText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        interestsText.setOnClickListener(this);
        industryText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        new EtBtnClosteControl(signatureInput, signatureSaveButton, true);
        new EtBtnClosteControl(occupationInput, occupationSaveButton, true);

        // Syncs the switch with the default false before any profile is bound.
        showAgeSwitch.setChecked(this.showAge);

    }

    /**
     * Passes the view's id to the manager's click handler.
     */
    private void reportClick(View v) {
        manager.onClicked(v.getId());
    }

    /**
     * Reads the "city" field from a JSON location string. For {"city":"X"} it returns "X"; it
     * returns "" for an empty string, for a missing key (optString's default), or for text that
     * fails to parse, which is only logged.
     */
    private String parseCity(String location) {
        String cityStr = "";
        try {
            if (!TextUtils.isEmpty(location)) {
                JSONObject city = new JSONObject(location);
                cityStr = city.optString("city");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityStr;
    }

    /**
     * When editing is allowed, the switch and its hint show and the label hides; otherwise only
     * the label shows, in a different color.
     */
    private void refreshGenderVisibility() {
        if (canUpdateSex) {
            genderSwitch.setVisibility(View.VISIBLE);
            genderHint.setVisibility(View.VISIBLE);
            genderText.setVisibility(View.GONE);
            genderHint.setText(R.string.can_update_gender);
            genderText.setTextColor(manager.context.getResources().getColor(R.color.c52));
        } else {
            genderSwitch.setVisibility(View.GONE);
            genderHint.setVisibility(View.GONE);
            genderText.setVisibility(View.VISIBLE);
            genderText.setTextColor(manager.context.getResources().getColor(R.color.c60));
        }
    }

    /**
     * Leaves the label, and its current color, as they are when the profile has no hometown.
     */
    private void setHomeTown(ProfileModel p) {
        if (!TextUtils.isEmpty(p.getHometown())) {
            hometownText.setText(p.getHometown());
            hometownText.setTextColor(manager.context.getResources().getColor(R.color.c52));
        }
    }

    /**
     * Stays silent while gender is editable and when updateGender is 1; only 0 and 2 have
     * messages.
     */
    public void showUpdateGenderToast() {
        if (!canUpdateSex)
            if (updateGender == 0)
                manager.showToast(R.string.gender_has_been_set);
            else if (updateGender == 2)
                manager.showToast(R.string.gender_set_has_reached_the_limit);
    }

    /**
     * A null profile leaves the form untouched. Any exception in the outer try is logged and stops
     * the rest of the binding, so later fields keep their earlier values.
     */
    public void bindProfile(ProfileModel p) {
        if (p != null) {
            try {
                try {
                    // A missing or non-numeric value is ignored and updateGender keeps its
                    // previous value.
                    updateGender = Integer.parseInt(p.getUpdateGender());
                } catch (Exception e) {
                }
                String username = p.getAliasOrUsername();
                if (!TextUtils.isEmpty(username)) {
                    usernameInput.setText(username);
                    usernameInput.setSelection(username.length());
                }
                setBirthday(p.getRealBirthDate());
                // A stored 2 means the age is shown; any other value shows as off.
                showAge = (p.getShowAge() == 2);
                showAgeSwitch.setChecked(this.showAge);
                setBloodText(p.getBlood());

                signatureInput.setText(p.getSignature());
                occupationInput.setText(p.getOccupation());

                schoolText.setText(p.getSchool());
                setHomeTown(p);
                locationText.setText(parseCity(p.location));
                if (!TextUtils.isEmpty(p.interests)) {
                    interestsText.setText(p.interests);
                    interestsText.setTextColor(manager.context.getResources().getColor(R.color.c52));
                }
                industryText.setText(p.industry);
                if (!TextUtils.isEmpty(p.hometownJson)) {
                    // Replaces the empty model from the constructor, so collectInput can write the
                    // parsed hometown back as JSON.
                    hometownModel = JSON.parseObject(p.hometownJson, HomeModel.class);
                }
                bloodText.setText(p.getBlood());
                genderText.setText(p.getGender().equalsIgnoreCase("M") ? getResources().getString(R.string.gender_male) : getResources().getString(R.string.gender_female));
                // equals here is case sensitive while the label on the previous line uses
                // equalsIgnoreCase, so "m" sets a male label with the switch unchecked.
                genderSwitch.setChecked(p.getGender().equals("M"));
                locationSwitch.setChecked(p.showLocation == 2);
                // Copied as stored, so a value other than 1 or 2 passes back through collectInput
                // unchanged unless the switch is touched.
                showLocation = p.showLocation;
                // An empty update-gender string leaves canUpdateSex and the gender views in their
                // current state.
                if (!TextUtils.isEmpty(p.getUpdateGender())) {
                    boolean isCan = p.getUpdateGender().equals("1");
                    setCanUpdateSex(isCan);
                }
                setViewFocusable(editManager.getViewName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setBloodText(String b) {
        bloodText.setText(b);

    }

    public void setViewFocusable(String str) {

    }

    /**
     * Formats with the same pattern that collectInput later parses; a failure is logged and leaves
     * the label as it was.
     */
    public void setBirthday(Date Birthday) {
        try {
            CharSequence birth = DateFormat.format(dateFormat, Birthday);
            birthdayText.setText(birth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the form into profileModel. It returns false after a validation toast, or when a
     * step throws: the exception is logged and the partly copied profile is not saved.
     */
    public boolean collectInput(ProfileModel profileModel) {
        // Checks run in form order, and the first failing check shows its toast and returns false,
        // so the fields after it are left as they were in the model.
        try {
            if (!TextUtils.isEmpty(usernameInput.getText())) {
                if (WordFilter.hasBadWord(usernameInput.getText().toString())) {
                    showToast(context.getString(2131166423));
                    return false;
                }
                profileModel.setUsername(usernameInput.getText().toString());
            } else {
                showToast(context.getString(R.string.fill_username));
                return false;
            }
            // Parses with the same dateFormat that setBirthday used to format, with Locale.ROOT.
            // An empty label (no birth date) keeps the model's date; a label that fails to parse
            // makes the method return false.
            if (!TextUtils.isEmpty(birthdayText.getText()))
                profileModel.setRealBirthDate(new SimpleDateFormat(dateFormat, Locale.ROOT).parse(birthdayText.getText().toString()));
            // Written every time, using the same 2/1 encoding as showLocation.
            profileModel.setShowAge(showAge ? 2 : 1);
            if (bloodText.getText() != null) {
                profileModel.setBlood(bloodText.getText().toString());
            }
            if (!TextUtils.isEmpty(signatureInput.getText().toString())) {
                // Text made only of whitespace is rejected with the same message as filtered
                // words.
                if (WordFilter.hasBadWord(signatureInput.getText().toString()) || TextUtils.isEmpty(signatureInput.getText().toString().trim())) {
                    showToast(String.format(context.getString(R.string.can_not_enter_quotation_mark_and_emoji), context.getString(R.string.signatureText)));
                    return false;
                }
                profileModel.setSignature(signatureInput.getText().toString());
            } else {
                // Clearing the field saves an empty signature rather than keeping the old one.
                profileModel.setSignature("");
            }
            if (!TextUtils.isEmpty(occupationInput.getText().toString())) {
                if (WordFilter.hasBadWord(occupationInput.getText().toString()) || TextUtils.isEmpty(occupationInput.getText().toString().trim())) {
                    showToast(String.format(context.getString(R.string.can_not_enter_quotation_mark_and_emoji), context.getString(R.string.occupationText)));
                    return false;
                }
                profileModel.setOccupation(occupationInput.getText().toString());
            } else {
                profileModel.setOccupation("");
            }
            if (schoolText.getText() != null) {
                if (WordFilter.hasBadWord(schoolText.getText().toString())) {
                    showToast(String.format(context.getString(R.string.can_not_enter_quotation_mark_and_emoji), context.getString(R.string.school)));
                    return false;
                }
                profileModel.setSchool(schoolText.getText().toString());
            } else {
                profileModel.setSchool("");
            }
            // A label that still shows the hint string counts as no hometown and clears both the
            // text and the JSON.
            if (TextUtils.isEmpty(hometownText.getText().toString()) || manager.context.getString(R.string.hint_hometown).equals(hometownText.getText().toString())) {
                profileModel.setHometown("");
                profileModel.setHometownJson("");
            } else {
                // When hometownModel cannot be serialized, only the text is updated and the
                // model's existing hometown JSON stays as it was.
                if (hometownModel.canParseToJson())
                    profileModel.setHometownJson(JSON.toJSONString(hometownModel));
                profileModel.setHometown(hometownText.getText().toString());
            }
            // While gender is locked, the model's gender is left as it was.
            if (canUpdateSex) {
                String gender = genderText.getText().toString();
                String gender_male = getResources().getString(R.string.gender_male);
                profileModel.setGender(gender.equals(gender_male) ? "M" : "F");
            }
            // Copied without validation; it is whatever bindProfile loaded or the location switch
            // last set.
            profileModel.showLocation = showLocation;

            if (!TextUtils.isEmpty(industryText.getText().toString())) {
                profileModel.industry = industryText.getText().toString();
            } else {
                profileModel.industry = "";
            }
            // A label equal to the hint_hometown string counts as no interests, the same test
            // getCurrentInterest uses.
            if (TextUtils.isEmpty(interestsText.getText().toString()) || manager.context.getString(R.string.hint_hometown).equals(interestsText.getText().toString())) {
                profileModel.interests = "";
            } else {
                profileModel.interests = interestsText.getText().toString();
            }
            // Also assigns the public school field directly, after setSchool above has stored the
            // same label text.
            if (!TextUtils.isEmpty(schoolText.getText().toString())) {
                profileModel.school = schoolText.getText().toString();
            } else {
                profileModel.school = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns "" when the label shows the hint_hometown string, otherwise the label text as it
     * stands.
     */
    public String getCurrentInterest() {
        return interestsText.getText().toString().equals(manager.context.getString(R.string.hint_hometown)) ? "" : interestsText.getText().toString();
    }

    /**
     * Must be followed by the view refresh so the switch or the label matches the new flag.
     */
    public void setCanUpdateSex(boolean canUpdateSex) {
        this.canUpdateSex = canUpdateSex;
        refreshGenderVisibility();
    }

    /**
     * Copies country, city and province into hometownModel so that collectInput saves them as
     * JSON; a null model or an empty hometown changes nothing.
     */
    public void setHomeTown(ProfileEditHomeModel homeTownModel) {
        if (homeTownModel != null && (!TextUtils.isEmpty(homeTownModel.getHometown()))) {
            hometownText.setText(homeTownModel.getHometown());
            hometownText.setTextColor(manager.context.getResources().getColor(R.color.c52));
            hometownModel.country = homeTownModel.country;
            hometownModel.city = homeTownModel.city;
            hometownModel.province = homeTownModel.province;
        }
    }

    /**
     * A non-null result always replaces the label, even when its interest text is empty.
     */
    public void setInterest(ProEditInterestResultModel interestsModel) {
        if (interestsModel != null) {
            interestsText.setText(interestsModel.getInterest());
            interestsText.setTextColor(manager.context.getResources().getColor(R.color.c52));
        }
    }

    /**
     * Changes only the label; collectInput reads the school from it later.
     */
    public void setSchool(ProfileEditSchoolModel schoolModel) {
        if (schoolModel != null) {
            schoolText.setText(schoolModel.getSchool());
        }
    }

    /**
     * The work value goes to the industry label, which collectInput saves as the profile's
     * industry.
     */
    public void setWork(ProfileEditWorkModel workModel) {
        if (workModel != null) {
            industryText.setText(workModel.getWork());
        }
    }

    /**
     * Writes the gender from the label without checking canUpdateSex, unlike collectInput, and
     * does nothing while the label is empty.
     */
    public void setSex(ProfileModel profileModel) {
        if (profileModel != null && !TextUtils.isEmpty(genderText.getText().toString())) {
            String gender = genderText.getText().toString();
            String gender_male = getResources().getString(R.string.gender_male);
            profileModel.setGender(gender.equals(gender_male) ? "M" : "F");
        }
    }

}
