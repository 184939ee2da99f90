/*
 * Event without fields; its class alone tells receivers what happened.
 */
package com.ixdevex.pengpeng.model.event;

public class ProfileGameBtnEvent {

    public ProfileGameBtnEvent() {}
}
