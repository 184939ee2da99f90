/*
 * Holds a hometown as separate country, province and city strings.
 */
package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class HomeModel {
    public String country;
    public String province;
    public String city;

    /**
     * Returns true when at least one of the three parts is non-empty. When all three are null or
     * empty it returns false.
     */
    public boolean canParseToJson(){
        return !TextUtils.isEmpty(country)||!TextUtils.isEmpty(province)||!TextUtils.isEmpty(city);
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * fastjson skips this getter during serialization, so no hometown key is written. It joins the
     * non-empty parts with no separator, in the order country, province, city. Country "A", a null
     * province and city "C" give "AC", and three empty parts give "".
     */
    @JSONField(serialize = false)
    public String getHometown(){
        StringBuffer buffer = new StringBuffer();
        if(!TextUtils.isEmpty(country)){
            buffer.append(country);
        }
        if(!TextUtils.isEmpty(province)){
            buffer.append(province);
        }
        if(!TextUtils.isEmpty(city)){
            buffer.append(city);
        }
        return buffer.toString();
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
