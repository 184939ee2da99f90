/*
 * Empty class; an instance carries no data beyond its type.
 */
package com.ixdevex.pengpeng.model.v3;

public class ProfileUpdateModel {
}
