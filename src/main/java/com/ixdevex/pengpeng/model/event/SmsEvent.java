package com.ixdevex.pengpeng.model.event;

/**
 * Posted when an SMS with a sign-up code arrives; code is its first six digits.
 */
public class SmsEvent {

    public final String code;

    public SmsEvent(String code) {
        this.code = code;
    }
}
