/*
 * Static wrappers over the default EventBus; register checks isRegistered first, so calling it
 * twice for one object registers it once.
 */
package com.ixdevex.event;

import de.greenrobot.event.EventBus;

public class EventUtils {
	
    public static void register(Object o){
        if(!EventBus.getDefault().isRegistered(o)){
            EventBus.getDefault().register(o);
        }
    }
    
    public static void unregister(Object o){
        EventBus.getDefault().unregister(o);
    }
    
    public static void post(Object o){
        EventBus.getDefault().post(o);
    }

}
