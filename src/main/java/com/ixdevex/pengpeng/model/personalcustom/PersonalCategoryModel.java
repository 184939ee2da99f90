/*
 * Per-category comparison between the current user and another user: right and total counts arrive
 * as strings and become whole-number percentages, myRate from myRight over myAll and userRate from
 * userRight over useAll. setMyRight, setMyrAll, setUserRight and setUseAll recompute the rates;
 * direct field writes and setMyAll leave them as they were. compareTo orders by myRate, highest
 * first.
 */
package com.ixdevex.pengpeng.model.personalcustom;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

public class PersonalCategoryModel extends BaseModel implements Comparable<PersonalCategoryModel> {
    public int id;
    public String category;
    public String img;
    public String contactId;

    public String uid;

    public String userName;  //用户名称

    public String categoryName;

    public int myRate;
    public int userRate;
    /**
     * Counts are decimal strings defaulting to "0", so a fresh model has both rates at 0.
     */
    public String myRight = "0";
    public String userRight = "0";
    public String myAll = "0";
    public String useAll = "0";

    public int gender;

    public int userType = 0;
    @Override
    public void parseJson(Json json) {

    }

    @Override
    public Json toJson() {
        return null;
    }

    /**
     * Truncated integer percentage: myRight "3" of myAll "8" gives 300 / 8 = 37. A total of "0"
     * forces 0 so no division by zero happens; an empty right or total leaves myRate unchanged, a
     * null myAll throws NullPointerException, and text such as "8.0" throws NumberFormatException.
     */
    public void computerMyRate() {
        if (myAll.equals("0")) {
            myRate = 0;
        } else if (!TextUtils.isEmpty(myRight) && !TextUtils.isEmpty(myAll)) {

            myRate = ((Integer.parseInt(myRight)) * 100 / Integer.parseInt(myAll));

        }
    }

    /**
     * Parses as double so "12.0" is accepted, then truncates both before dividing: userRight "5.9"
     * of useAll "12.0" gives 5 * 100 / 12 = 41. The int check also skips totals below 1 such as
     * "0.5"; when any check fails userRate keeps its previous value.
     */
    public void computerAllRate() {
        if (!useAll.equals("0") && !TextUtils.isEmpty(userRight) && !TextUtils.isEmpty(useAll)) {
            double all = Double.parseDouble(useAll);
            double right = Double.parseDouble(userRight);
            if ((int) all != 0) {
                userRate = ((int) right * 100 / (int) all);
            }

        }
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return TextUtils.isEmpty(categoryName) ? "" : categoryName;
    }

    public String getContactId() {
        return contactId;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }


    /**
     * Falls back to "0" for null or empty, while getMyrAll returns the raw field.
     */
    public String getMyAll() {
        return TextUtils.isEmpty(myAll) ? "0" : myAll;
    }

    public int getMyRate() {
        return myRate;
    }

    public String getMyRight() {
        return myRight;
    }

    public String getMyrAll() {
        return myAll;
    }

    public String getUid() {
        return uid;
    }

    public String getUseAll() {
        // Drops any fraction, so "12.0" comes back as "12"; non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(useAll) ? "0" : String.valueOf((int) Double.parseDouble(useAll));
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRate() {
        return userRate;
    }

    public String getUserRight() {
        return TextUtils.isEmpty(userRight) ? "0" : userRight;
    }

    public int getUserType() {
        return userType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Unlike setMyrAll, this does not recompute myRate.
     */
    public void setMyAll(String myAll) {
        this.myAll = myAll;
    }

    public void setMyRate(int myRate) {
        this.myRate = myRate;
    }

    public void setMyRight(String myRight) {
        this.myRight = myRight;
        computerMyRate();
    }

    public void setMyrAll(String myAll) {
        this.myAll = myAll;
        computerMyRate();
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseAll(String useAll) {
        this.useAll = useAll;
        computerAllRate();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }

    public void setUserRight(String userRight) {
        this.userRight = userRight;
        computerAllRate();
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Descending by myRate: a model at 80 sorts before one at 40, and equal rates compare as 0.
     */
    @Override
    public int compareTo(PersonalCategoryModel tw) {

        return (tw.myRate) - (myRate);
    }
}
