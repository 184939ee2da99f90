/*
 * Runs the profile edit screen. It reads the page type and view name from the launching intent,
 * builds ProfileEditDC as the main view, and binds the current user's profile, taken from
 * ProfileDao's current copy or loaded for the current uid when there is none. Row clicks arrive in
 * onClicked, which either opens a sub-editor activity or shows a dialog whose result is written
 * back through editDC. Saving hands profileModel to editDC.collectInput, sends it with
 * updateProfile, writes it to the local user database and, on an OK code, finishes with RESULT_OK.
 * profileModel is the one object that both the birthday picker and the save path change, and the
 * birthday row does nothing while it is null.
 */
package com.ixdevex.pengpeng.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.DatePicker;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.dao.users.ProfileNewDaoImpl;
import com.ixdevex.pengpeng.dao.users.UserDao;
import com.ixdevex.pengpeng.dao.users.UserDaoImpl;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.ProfileUpdateEvent;
import com.ixdevex.pengpeng.v3.engine.ProfileEditEngine;
import com.ixdevex.pengpeng.v3.ui.ProfileEditHomeActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileEditInterestActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileEditSchoolActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileEditWorkActivity;
import com.ixdevex.pengpeng.widget.MyDatePickerDialog;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

// 编辑资料
public class ProfileEditManager extends BaseManager {

    /**
     * When true, a successful save waits 1000 ms through postDelayed before setting RESULT_OK and
     * finishing; while false the activity finishes at once.
     */
    boolean finishDelayed = false;
    public ProfileEditDC editDC;
    private ProfileDao profileDao;
    ProfileEditEngine profileEngine;
    /**
     * Opened on the current user's database name; the save callback writes profileModel here on
     * every response, whatever the server answered.
     */
    DbDao dbDao;
    /**
     * Stays null until the current or loaded profile arrives; the birthday picker and the save
     * path both change this same object.
     */
    ProfileModel profileModel;
    private UserDao userDao;
    /**
     * Read from the intent extra "type"; the value "other" makes a successful save fetch the
     * profile again before finishing, instead of posting ProfileUpdateEvent.
     */
    String pageType = null;
    private String viewName;

    public ProfileEditManager(BaseActivity context) {
        super(context);

        pageType = context.getIntent().getStringExtra("type");
        viewName = context.getIntent().getStringExtra("viewname");

        editDC = new ProfileEditDC(context, R.layout.activity_profile_edit, this);
        setMainDC(editDC);

        profileDao = new ProfileDao(context);
        profileEngine = new ProfileEditEngine(this);
        dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());

        // The current profile is used first, and only when there is none does it load one for the
        // current uid. That callback binds only a non-null result, so a failed load leaves the
        // form unbound and profileModel null.
        profileModel = profileDao.getCurrentProfile();
        if (profileModel != null) {
            editDC.bindProfile(profileModel);
        } else {
            profileDao.loadProfile(UserConfigs.getUid(), UserConfigs.getUid(), 0, true, new DaoResponse.Listener<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel profile) {
                    if (profile != null) {
                        profileModel = profile;
                        editDC.bindProfile(profileModel);
                    }
                }
            });
        }

        userDao = new UserDaoImpl(context);
        // Both calls pass null listeners, so no result reaches this class.
        userDao.getProfileConstants(false, null, null);
        userDao.getHometowns((DaoResponse.Listener) null, (DaoResponse.ErrorListener) null);
    }

    /**
     * Opened from the gender row. It lists R.array.bloodtype under the blood alert title with item
     * 0 pre-checked. The AtomicInteger starts at -1 and changes only when an item is tapped, so
     * confirming without a tap reads -1 and takes the last branch.
     */
    private void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(context.getString(R.string.alert_blood_title));
        final AtomicInteger integer = new AtomicInteger(-1);// 当前选中的
        //设置一个下拉的列表选择项
        builder.setSingleChoiceItems(R.array.bloodtype, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                integer.set(which);
            }
        });
        builder.setPositiveButton(context.getString(R.string.affirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int id = integer.get();
                if (id == 1) {
                    editDC.setBloodText("");
                } else if (id == 2) {
                    editDC.setBloodText("");
                } else if (id == 3) {
                    editDC.setBloodText("");
                } else {
                    editDC.setBloodText("");
                }
            }
        });
        AlertDialog bloodDialog = builder.create();
        context.showDialog(bloodDialog);
    }

    public String getViewName() {
        return viewName;
    }

    /**
     * Returning true consumes the back key; the activity finishes with its animation and setResult
     * is not called.
     */
    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int id) {
        // Each row and its text view share one case, so a tap on either opens the same editor.
        switch (id) {

            case R.id.rl_interest:
            case R.id.tv_interest:
                // Hands over what editDC.getCurrentInterest returns, under the "user_interest"
                // extra, rather than a value read from profileModel.
                JumpUtils.jumpToWithString(context, ProfileEditInterestActivity.class,
                        "user_interest", editDC.getCurrentInterest());
                break;

            case R.id.rl_industry: // the rows as ProfileEditDC listens to them
            case R.id.tv_industry:
                JumpUtils.jumpTo(context, ProfileEditWorkActivity.class);
                break;

            case R.id.ll_school:
            case R.id.tv_school:
                JumpUtils.jumpTo(context, ProfileEditSchoolActivity.class);
                break;

            case R.id.ll_hometown:
            case R.id.tv_hometown:
                ProfileEditHomeActivity.start(context, 2, null, true);
                break;

            case R.id.rl_age:
            case R.id.tv_birthday: // the birthday as ProfileEditDC shows it
                if (profileModel == null) break; // my profile has not loaded yet: no date to set
                Calendar calendar = Calendar.getInstance();
                if (profileModel.getRealBirthDate() != null) // with none, the picker starts at today, within its range below
                    calendar.setTime(profileModel.getRealBirthDate());
                MyDatePickerDialog datePicker = new MyDatePickerDialog(context,
                        AlertDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // The Date constructor takes years since 1900 and a zero-based
                                // month, the same form as DatePicker's monthOfYear. So a pick
                                // arriving as (1995, 4, 20) builds Date(95, 4, 20), month index 4
                                // being the fifth month.
                                Date birthday = new Date(year - 1900, monthOfYear, dayOfMonth);
                                // 保存对象
                                profileModel.setRealBirthDate(birthday);
                                editDC.setBirthday(birthday);
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                datePicker.setMessage(context.getString(R.string.choice_birthday));
                // The calendar is reused for the range. Reset to now and moved back 12 years, it
                // becomes the latest selectable day, so with today in year Y nothing after the
                // same day in Y-12 can be picked. The null minimum leaves earlier dates open.
                calendar.setTime(new Date());
                calendar.add(Calendar.YEAR, -12); //最小年龄12岁
                datePicker.setMinMaxDate(null, calendar.getTime());
                // A null listener makes Cancel just close the dialog, leaving profileModel
                // unchanged.
                datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
                context.showDialog(datePicker);
                break;

            case R.id.rl_gender:
                showGenderDialog();
                break;

            case R.id.rl_blood:
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                builder.setTitle(context.getString(R.string.blood_type));
                //设置一个下拉的列表选择项
                final String[] cars = context.getResources().getStringArray(R.array.bloodtype);

                // Finds the item equal to the blood text now shown. The result is -1 when none
                // matches, which setSingleChoiceItems takes as no item checked.
                int index = -1;
                for (int i = 0; i < cars.length; i++) {
                    if (cars[i].equals(editDC.bloodText.getText().toString())) {
                        index = i;
                        break;
                    }
                }
                // Starts at -1 and changes only on a tap, so confirming with the pre-checked item
                // untapped leaves the blood text as it was. cars is final so the confirm callback
                // can index it.
                final AtomicInteger integer = new AtomicInteger(-1);
                builder.setSingleChoiceItems(R.array.bloodtype, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        integer.set(which);
                    }
                });
                builder.setPositiveButton(context.getString(R.string.affirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (integer.get() >= 0) {
                            editDC.setBloodText(cars[integer.get()]);
                        }
                    }
                });
                AlertDialog bloodDialog = builder.create();
                context.showDialog(bloodDialog);
                break;

            case R.id.btn_back:
            case R.id.llPpLeft: // the title bar's Cancel, which ProfileEditDC passes on by its id
                context.finishAnimation();
                break;

            case R.id.btn_complete:
            case R.id.llPpRight: // the title bar's Save
                // collectInput is given profileModel, and its boolean result gates the request: on
                // false nothing is sent and no loading indicator appears.
                if (editDC.collectInput(profileModel)) {
                    showLoading();
                    profileDao.updateProfile(profileModel, new DaoResponse.Listener() {
                        @Override
                        public void onResponse(Object obj) {
                            // update profile in db
                            dbDao.update(profileModel);

                            // By this point the local row has already been written for every
                            // response, a null one included, before the server result is looked
                            // at.
                            try {
                                // A null response counts as a failed request: loading is dismissed
                                // and a failure toast shown.
                                if (obj == null) {
                                    dismissLoading();
                                    showToast(R.string.request_fail);
                                } else {
                                    // The response string is parsed as JSON, and its "code" field,
                                    // checked with BaseModel.isCodeOK, picks the branch.
                                    Json json = new Json((String) obj);
                                    String code = json.getString("code");
                                    if (BaseModel.isCodeOK(code)) {
                                        // For pageType "other" the profile is fetched again
                                        // through ProfileNewDaoImpl, and the screen closes only in
                                        // that fetch's callback. This branch posts no
                                        // ProfileUpdateEvent.
                                        if ("other".equals(pageType)) {
                                            showToast(R.string.profile_update_success);
                                            ProfileNewDaoImpl profileNewDao = new ProfileNewDaoImpl(context.getApplicationContext());
                                            profileNewDao.fetchProfile(profileModel.getUid(), profileModel.getUid(), new DaoResponse.Listener<ProfileModel>() {
                                                @Override
                                                public void onResponse(ProfileModel profileModel) {
                                                    dismissLoading();
                                                    // finish
                                                    if (finishDelayed) {
                                                        postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                context.setResult(Activity.RESULT_OK);
                                                                context.finishAnimation();
                                                            }
                                                        }, 1000L);
                                                    } else {
                                                        // finish
                                                        context.setResult(Activity.RESULT_OK);
                                                        context.finishAnimation();
                                                    }
                                                }
                                            });
                                        } else {
                                            // finish
                                            if (finishDelayed) {
                                                // In the delayed case the ProfileUpdateEvent below
                                                // is posted about 1000 ms before the activity
                                                // finishes. Otherwise finishing is requested first
                                                // and the event follows.
                                                postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        context.setResult(Activity.RESULT_OK);
                                                        context.finishAnimation();
                                                    }
                                                }, 1000L);
                                            } else {
                                                // finish
                                                context.setResult(Activity.RESULT_OK);
                                                context.finishAnimation();
                                            }

                                            // event
                                            EventUtils.post(new ProfileUpdateEvent());
                                        }
                                    } else if ("".equals(code)) {
                                        showToast(R.string.profile_energy);
                                        dismissLoading();
                                    } else {
                                        // Any other non-OK code gets the general update-error
                                        // toast.
                                        showToast(R.string.profile_update_error);
                                        dismissLoading();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

            default:
                break;
        }
    }
}
