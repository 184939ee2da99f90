/*
 * Wraps the default EventBus in static calls, so register, unregister and post all go through one
 * shared bus.
 */
package com.ixdevex.pengpeng.v3.utils;

import de.greenrobot.event.EventBus;

public class EventUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
