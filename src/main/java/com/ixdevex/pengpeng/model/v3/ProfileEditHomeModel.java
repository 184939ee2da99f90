/*
 * Serializable hometown record whose getHometown joins the non-empty country, province and city
 * values in that order.
 */
package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

import java.io.Serializable;

public class ProfileEditHomeModel implements Serializable {

    public String country;
    public String counrtyId;
    public String province;
    public String city;
    public String distict;
    public String parentId;

    private static final long serialVersionUID = 1L;

    public String getHometown() {
        // No separator is added: country "A", an empty province and city "C" give "AC"; if all
        // three are empty the result is "".
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(country)) {
            buffer.append(country);
        }
        if (!TextUtils.isEmpty(province)) {
            buffer.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            buffer.append(city);
        }
        return buffer.toString();
    }
}
