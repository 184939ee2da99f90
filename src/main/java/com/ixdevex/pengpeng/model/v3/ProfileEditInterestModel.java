/*
 * Single public string field holding an interest value, with no accessors.
 */
package com.ixdevex.pengpeng.model.v3;

public class ProfileEditInterestModel {
    public String interest;
}
