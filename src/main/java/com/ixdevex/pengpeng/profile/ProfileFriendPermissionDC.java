/*
 * Shows two switches for one contact, named by the "uid" intent extra and backed by the string
 * flags myFriendsAccess and heAccess, each "1" or "0". On construction it sets up the title and
 * switches, then asks ProfileFriendPermissionManager for the contact list. Each flag becomes "0"
 * when the contact's uid appears in the matching JSON array, and the switches are set from the
 * flags. A change on either switch updates that switch's flag and sends the manager one Message
 * carrying both flags and the uid, so every message holds the full pair.
 */
package com.ixdevex.pengpeng.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.FriendsContactListModel;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pplib.dao.DaoResponse;

import org.json.JSONArray;

@SuppressLint("ViewConstructor")
public class ProfileFriendPermissionDC extends BaseDC {
    private TextView leftLabel;
    private TextView rightLabel;
    PPTitle titleBar;
    PengSwitcher leftSwitcher, rightSwitcher;
    String targetUid;
    // 是否允许我的好友查看我
    String myFriendsAccess = "1";
    /**
     * Both flags start at "1", so a message sent before the contact list arrives carries "1" for
     * the side not yet loaded.
     */
    String heAccess = "1";
    BaseActivity activity;

    public ProfileFriendPermissionDC(BaseActivity context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        this.activity = context;

        // initViews must run first, because loadData's callback and its label code write to the
        // views that initViews looks up.
        initViews();
        loadData();
    }

    private void initViews() {
        titleBar = (PPTitle) findViewById(R.id.pp_title);
        titleBar.setCenterText(activity.getString(R.string.defriend_title));
        titleBar.setLeftText(activity.getString(R.string.setting));
        titleBar.setBtnListener(this);

        leftSwitcher = (PengSwitcher) findViewById(R.id.ps_my_friends);
        rightSwitcher = (PengSwitcher) findViewById(R.id.ps_he);
        leftLabel = (TextView) findViewById(R.id.tv_left);
        rightLabel = (TextView) findViewById(R.id.tv_right);

        leftSwitcher.setCheckResouces(R.drawable.switcher_orange, R.drawable.switcher_thumb, true);
        leftSwitcher.setLeftTxtStr(R.string.click_to_permit);
        rightSwitcher.setRightTxtStr(R.string.click_to_forbid);
        leftSwitcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                try {
                    Message message = new Message();
                    // Both listeners fill the message the same way: arg1 is the my-friends flag,
                    // arg2 the he flag, obj the target uid, and what is the same value.
                    message.arg1 = isChecked ? 1 : 0;
                    // The flag is stored before sending, so the other switch's next message
                    // reports this change.
                    myFriendsAccess = message.arg1 + "";
                    message.arg2 = Integer.parseInt(heAccess);
                    message.obj = targetUid;
                    message.what = 2147483534;
                    manager.sendMessage(message);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        rightSwitcher.setCheckResouces(R.drawable.switcher_orange, R.drawable.switcher_thumb, true);
        rightSwitcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                try {
                    Message message = new Message();
                    message.arg1 = Integer.parseInt(myFriendsAccess);
                    message.arg2 = isChecked ? 1 : 0;
                    heAccess = message.arg2 + "";
                    message.obj = targetUid;
                    message.what = 2147483534;
                    manager.sendMessage(message);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData() {
        Intent intent = activity.getIntent();
        // Assigned before the request, so the response callback and both listeners compare against
        // this uid.
        targetUid = intent.getStringExtra("uid");
        // 获取权限
        ((ProfileFriendPermissionManager) manager).requestContacts(new DaoResponse.Listener<FriendsContactListModel>() {
            @Override
            public void onResponse(FriendsContactListModel friendsContactListModel) {
                try {
                    String set = friendsContactListModel.getAccessMyFriendsSet();
                    // Reset to "1" before each parse. Finding targetUid in the array turns it to
                    // "0"; a null, unbracketed or non-matching set leaves "1". For example, set
                    // ["u1","u2"] with targetUid "u2" gives "0".
                    myFriendsAccess = "1";
                    if (set != null && set.startsWith("[") && set.endsWith("]")) {
                        // 解析我的允许访问列表
                        JSONArray myAccessJsonArray = new JSONArray(set);
                        for (int i = 0; i < myAccessJsonArray.length(); i++) {
                            String temp = myAccessJsonArray.getString(i);
                            // 如果找到了
                            if (temp != null && temp.equals(targetUid)) {
                                myFriendsAccess = "0";
                                break;
                            }
                        }
                    }
                    //默认允许访问
                    heAccess = "1";
                    set = friendsContactListModel.getAccessHeSet();
                    if (set != null && set.startsWith("[") && set.endsWith("]")) {
                        // 查找我是否允许访问他的
                        JSONArray myAccessJsonArray = new JSONArray(set);
                        for (int i = 0; i < myAccessJsonArray.length(); i++) {
                            String temp = myAccessJsonArray.getString(i);
                            if (temp != null && temp.equals(targetUid)) {
                                heAccess = "0"; // 0表示不允许
                                break;
                            }
                        }
                    }
                    // The switches are set only after both flags are worked out. Any exception, a
                    // null model included, skips this, and the switches keep their earlier state.
                    setMyFriendsChecked(myFriendsAccess);
                    setHeChecked(heAccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The first two branches build each label from a gender string and an access string:
        // gender before access_no on the left, access_yes before gender on the right.
        String gender = intent.getStringExtra("gender");
        if (gender.equals("")) {
            leftLabel.setText(context.getString(R.string.gender_male) + context.getString(R.string.access_no));
            rightLabel.setText(context.getString(R.string.access_yes) + context.getString(R.string.gender_male));
        } else if (gender.equals("")) {
            leftLabel.setText(context.getString(R.string.gender_female) + context.getString(R.string.access_no));
            rightLabel.setText(context.getString(R.string.access_yes) + context.getString(R.string.gender_female));
        } else {
            leftLabel.setText("" + context.getString(R.string.access_no));
            rightLabel.setText(context.getString(R.string.access_yes) + "");
        }
    }

    /**
     * Only the exact string "1" checks the switch; null or any other value unchecks it.
     */
    public void setMyFriendsChecked(String myFriendsChecked) {
        if (myFriendsChecked != null && myFriendsChecked.equals("1")) {
            leftSwitcher.setChecked(true);
        } else {
            leftSwitcher.setChecked(false);
        }

    }

    /**
     * Same rule as setMyFriendsChecked, applied to the right switch.
     */
    public void setHeChecked(String heChecked) {
        if (heChecked != null && heChecked.equals("1")) {
            rightSwitcher.setChecked(true);
        } else {
            rightSwitcher.setChecked(false);
        }
    }

}
