/*
 * Holds a single medalID string as a public field.
 */
package com.ixdevex.pengpeng.model.v3;

public class MetalsModel {
    public String medalID;
}
