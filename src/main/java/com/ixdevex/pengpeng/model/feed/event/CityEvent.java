/*
 * Event carrying one city string, passed to the constructor.
 */
package com.ixdevex.pengpeng.model.feed.event;

/**
 * 位置选择
 */
public class CityEvent {

    public CityEvent(String city) {
        this.city = city;
    }

    public String city;
}
