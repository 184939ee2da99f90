/*
 * Search-result user record stored in table searchNUser3 and keyed by the integer id, with display
 * values derived lazily from raw fields. Age comes from the age field or, when that is not
 * positive, from birthday seconds through birthDayToAge, which also sets constellation. The city
 * shown is read out of the location JSON, and the shown update time is formatted once from
 * updateTime. Both are cached in transient fields that the database does not store.
 */
package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.model.user.UserBaseCommonModel;
import com.ixdevex.pengpeng.utils.Utils;

import java.util.Calendar;
import java.util.Date;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * 新搜索，用户
 */
@Table(name = "searchNUser3")
public class SearchNUserModel extends UserBaseCommonModel {

    public String gender;
    @Id
    public int id;
    public int age;
    public int showAge;
    public String distance;

    /**
     * Transient fields such as this one are not written to the table, so they are empty again
     * after a reload.
     */
    @Transient
    public String medals;

    public String location;
    public String username;
    public int bindType;
    public String birthday;

    public String uid;
    public String avatar;
    public String actionDesc;
    public String vipInfo;

    public String topicDesc;
    public String updateTime;//更新时间

    @Transient
    public String showUpdateTime;//显示用的更新时间

    @Transient
    public String showLocation;//位置 城市

    /**
     * Set only by birthDayToAge, as a side effect; package-private, not marked transient, and has
     * no accessor here.
     */
    int constellation;

    /**
     * Defaults to -1 until setFriendShip is called; because it is transient, a reloaded row starts
     * at -1 again.
     */
    @Transient
    int friendShip = -1;//与我的好友关系： -1：未知

    public String getActionDesc() {
        return actionDesc == null ? "" : actionDesc;
    }

    /**
     * A stored positive age wins. Otherwise birthday, if present, must be a numeric string of
     * epoch seconds, since Long.valueOf throws NumberFormatException on anything else. A computed
     * age of 0 or less does not count as a hit, so the birthday is worked out again on each call.
     */
    public int getAge() {
        if (age > 0) {
            return age;
        }
        if (birthday != null) {
            birthDayToAge(Long.valueOf(birthday));
        }

        return age;
    }

    /**
     * alias is inherited; a null or empty alias falls back to username, which may itself be null.
     */
    public String getAliasOrUsername() {
        return !TextUtils.isEmpty(alias) ? alias : username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBindType() {
        return bindType;
    }

    public String getBirthday() {
        return birthday;
    }


    public String getDistance() {
        return distance;
    }

    public int getFriendShip() {
        return friendShip;
    }

    public String getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String getMedals() {
        return medals;
    }

    public int getShowAge() {
        return showAge;
    }

    public String getShowLocation() {
        // Parses only while showLocation is empty; if the JSON has no city key the result stays
        // null and parsing repeats on the next call.
        if (TextUtils.isEmpty(showLocation) && !TextUtils.isEmpty(location)) {
            JSONObject json = JSON.parseObject(location);
            if (json != null) {
                showLocation = json.getString("city");
            }
        }
        return showLocation;
    }

    public String getShowUpdateTime() {
        // An empty updateTime always yields "" and nothing is cached.
        if (TextUtils.isEmpty(getUpdateTime())) {
            return "";
        }
        // Formatted against the current time once and then cached, so the text does not advance
        // later unless setShowUpdateTime clears it.
        if (TextUtils.isEmpty(showUpdateTime)) {
            showUpdateTime = Utils.formatTimeDiff(PengpengApplication.getInstance(), getUpdateTime(), null, false);
        }
        return showUpdateTime;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    /**
     * Takes seconds since the epoch, so it is multiplied by 1000 for Date. Age counts whole
     * calendar years, truncated toward zero.
     */
    public void birthDayToAge(long birthday) {

        Date date = new Date(birthday * 1000l);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are zero-based, so one is added to get 1 to 12 for the switch below; the
        // default time zone decides the month and day.
        int birthdayMonth = calendar.get(Calendar.MONTH) + 1;
        int birthdayDay = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        // Takes the year difference first, then shifts the birthday forward by that many years; if
        // the shifted day has not come yet the count drops by one. Example: birth month 6 day 15,
        // now 24 calendar years later in month 3; the shifted birthday lies after now, so 24
        // becomes 23. A future birthday gives a negative difference, which is moved one step
        // toward zero in the same way.
        age = now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        calendar.add(Calendar.YEAR, age);
        if (age > 0 && calendar.after(now))
            age--;
        else if (age < 0 && calendar.before(now))
            age++;

        // Maps month and day to an index from 0 to 11, splitting each month at a cut day. Month 3
        // day 20 gives 11 and month 3 day 21 gives 0; month 12 from day 22 gives 9, which month 1
        // keeps until day 20.
        switch (birthdayMonth) {
            case 1:
                if (birthdayDay < 20) {
                    constellation = 9;
                } else {
                    constellation = 10;
                }
                break;
            case 2:
                if (birthdayDay < 19) {
                    constellation = 10;
                } else {
                    constellation = 11;
                }
                break;
            case 3:
                if (birthdayDay < 21) {
                    constellation = 11;
                } else {
                    constellation = 0;
                }
                break;
            case 4:
                if (birthdayDay < 20) {
                    constellation = 0;
                } else {
                    constellation = 1;
                }
                break;
            case 5:
                if (birthdayDay < 21) {
                    constellation = 1;
                } else {
                    constellation = 2;
                }
                break;
            case 6:
                if (birthdayDay < 22) {
                    constellation = 2;
                } else {
                    constellation = 3;
                }
                break;
            case 7:
                if (birthdayDay < 23) {
                    constellation = 3;
                } else {
                    constellation = 4;
                }
                break;
            case 8:
                if (birthdayDay < 23) {
                    constellation = 4;
                } else {
                    constellation = 5;
                }
                break;
            case 9:
                if (birthdayDay < 23) {
                    constellation = 5;
                } else {
                    constellation = 6;
                }
                break;
            case 10:
                if (birthdayDay < 24) {
                    constellation = 6;
                } else {
                    constellation = 7;
                }
                break;
            case 11:
                if (birthdayDay < 22) {
                    constellation = 7;
                } else {
                    constellation = 8;
                }
                break;
            case 12:
                if (birthdayDay < 22) {
                    constellation = 8;
                } else {
                    constellation = 9;
                }
                break;
        }
    }


    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    /**
     * Setting a positive age makes getAge ignore birthday from then on.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFriendShip(int friendShip) {
        this.friendShip = friendShip;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public void setMedals(String medals) {
        this.medals = medals;
    }

    public void setShowAge(int showAge) {
        this.showAge = showAge;
    }

    /**
     * Passing null or empty makes getShowUpdateTime format updateTime afresh on its next call.
     */
    public void setShowUpdateTime(String showUpdateTime) {
        this.showUpdateTime = showUpdateTime;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }
}
