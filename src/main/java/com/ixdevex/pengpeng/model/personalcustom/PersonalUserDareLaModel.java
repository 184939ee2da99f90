/*
 * Dare label identical to PersonalUserTruLaModel, so both fit one list.
 */
package com.ixdevex.pengpeng.model.personalcustom;

public class PersonalUserDareLaModel extends PersonalUserTruLaModel {

}
