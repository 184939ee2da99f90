/*
 * Plain holder for country, province and city names, all nullable strings.
 */
package com.ixdevex.pengpeng.model.v3;

public class ProHomeModel {

    public String country;
    public String province;
    public String city;
}
