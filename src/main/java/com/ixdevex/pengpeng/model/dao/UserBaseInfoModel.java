/*
 * Stores a user's profile for display and persists it through the xUtils database in the userinfo3
 * table, with uid as the id column. Birth times arrive as seconds since the epoch. setBirthDate
 * and setBirthday both pass them to birthDayToAge, which derives age and a sign index from 0 to
 * 11, so those two fields follow whichever birth value was set last. compareTo orders users by
 * distance. friendShip is transient, so it lives only in memory.
 */
package com.ixdevex.pengpeng.model.dao;

import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.model.user.UserBaseCommonModel;
import com.ixdevex.pengpeng.personalcustom.ContelUtil;

import java.util.Calendar;
import java.util.Date;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * UserBaseInfoModel
 * 用户资料表 ，方便显示用户资料
 */
@Table(name = "userinfo3")
public class UserBaseInfoModel extends UserBaseCommonModel implements Comparable<UserBaseInfoModel> {

    @Id
    public String uid;
    public String gender; // 性别
    /**
     * Seconds since the epoch; birthDayToAge multiplies it by 1000 to get milliseconds.
     */
    public long birthDate;
    public String birthday;

    public float longitude;
    public float latitude;
    /**
     * Boxed, so it stays null until setDistance runs; compareTo unboxes it on both objects and
     * throws NullPointerException if either is null.
     */
    public Float distance;
    public int age;
    public int isOnline;
    /**
     * Starts at 2 until set; location starts as an empty string rather than null.
     */
    public int showLocation = 2;
    public String location = "";
    public String lastTime;
    public String username;

    public String signature;

    public String url;

    public long userCtime;
    public int userGrade;
    public int showAge;
    public int id;
    public String vipInfo;
    public int vipId;
    public String vipName;
    public int vipExpireTime;
    public String vipIcon;
    public int vipLevel;
    /**
     * Not stored in the table; it holds -1 in memory until setFriendShip is called.
     */
    @Transient
    int friendShip = -1;

    public int getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(int friendShip) {
        this.friendShip = friendShip;
    }

    /**
     * Computes age and constellation from a birth time in seconds and writes both fields, using
     * the current clock and the device's default time zone. Both birth setters call it.
     */
    public void birthDayToAge(long birthDate) {
        Date birthDay = new Date(birthDate * 1000);// 给你的日期
        Date now = new Date();
        long mAge = (now.getTime() / 1000 - birthDate);
        // /一年
        long year = 365L * 24 * 3600;
        // Whole calendar years are counted toward zero, so a birth date less than a year in the future
        // gives 0 and one further ahead gives a negative age.
        Calendar nowCal = Calendar.getInstance();
        Calendar birthCal = Calendar.getInstance();
        birthCal.setTime(birthDay);
        // Example: born 1990-07-23 and checked on 2024-05-01 gives 2024 - 1990 = 34; the
        // anniversary 2024-07-23 is still ahead, so the age drops to 33.
        mAge = nowCal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
        birthCal.add(Calendar.YEAR, (int) mAge);
        if (mAge > 0 && birthCal.after(nowCal))
            mAge--;
        else if (mAge < 0 && birthCal.before(nowCal))
            mAge++;
        // Calendar.MONTH is zero-based, hence the +1. Each month splits at a cut-off day: earlier
        // days take one index and the rest take the next. Index 0 starts on 21 March, and 9 runs
        // from 22 December to 19 January. For example, 22 July gives 3 and 23 July gives 4.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDay);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (month) {
            case 1:
                if (day < 20)
                    constellation = 9;
                else
                    constellation = 10;
                break;
            case 2:
                if (day < 19)
                    constellation = 10;
                else
                    constellation = 11;
                break;
            case 3:
                if (day < 21)
                    constellation = 11;
                else
                    constellation = 0;
                break;
            case 4:
                if (day < 20)
                    constellation = 0;
                else
                    constellation = 1;
                break;
            case 5:
                if (day < 21)
                    constellation = 1;
                else
                    constellation = 2;
                break;
            case 6:
                if (day < 22)
                    constellation = 2;
                else
                    constellation = 3;
                break;
            case 7:
                if (day < 23)
                    constellation = 3;
                else
                    constellation = 4;
                break;
            case 8:
                if (day < 23)
                    constellation = 4;
                else
                    constellation = 5;
                break;
            case 9:
                if (day < 23)
                    constellation = 5;
                else
                    constellation = 6;
                break;
            case 10:
                if (day < 24)
                    constellation = 6;
                else
                    constellation = 7;
                break;
            case 11:
                if (day < 22)
                    constellation = 7;
                else
                    constellation = 8;
                break;
            case 12:
                if (day < 22)
                    constellation = 8;
                else
                    constellation = 9;
                break;
        }
        // Narrowed from long to int; setAge and the birth setters all write this field, so the
        // last call wins.
        this.age = (int) mAge;
    }

    @Override
    public int compareTo(UserBaseInfoModel another) {
        // Sorting a list of these puts the smallest distance first; Float.compareTo places NaN
        // after every other value and treats -0.0 as less than 0.0.
        return this.distance.compareTo(another.distance);
    }

    //0-11
    int constellation;

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public int getAge() {
        return age;
    }


    public void setAge(int age) {
        this.age = age;
    }

    /**
     * alias comes from UserBaseCommonModel; TextUtils.isEmpty treats null and "" alike, so either
     * one falls back to username, which may itself be null.
     */
    public String getAliasOrUsername() {
        return !TextUtils.isEmpty(alias) ? alias : username;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
        // Recomputes age and constellation at once, replacing any value set earlier through setAge
        // or setConstellation.
        birthDayToAge(birthDate);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        // The string must parse as a whole number of seconds. On null or non-numeric text,
        // Long.valueOf throws NumberFormatException after birthday is stored but before age and
        // constellation change.
        birthDayToAge(Long.valueOf(birthday));
    }

    /**
     * Reads the birthday string, not birthDate, so setBirthday must have supplied numeric text
     * first; the name itself comes from ContelUtil, called with the application instance.
     */
    public String getConstellationName() {
        //获取生日
        long time = Long.valueOf(birthday);
        return ContelUtil.getConstellationByTime(time, PengpengApplication.getInstance());
    }

    public Float getDistance() {
        return this.distance;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getLastTime() {
        return lastTime;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getShowAge() {
        return showAge;
    }

    public void setShowAge(int showAge) {
        this.showAge = showAge;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public long getUserCtime() {
        return userCtime;
    }

    public int getUserGrade() {
        return userGrade;
    }


    public String getUsername() {
        return username;
    }

    /**
     * Takes a primitive float and boxes it, so after this call distance is not null.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserCtime(long userCtime) {
        this.userCtime = userCtime;
    }

    public void setUserGrade(int userGrade) {
        this.userGrade = userGrade;
    }


    public void setUsername(String username) {
        this.username = username;
    }

}
