package com.ixdevex.event;

import de.greenrobot.event.EventBus;

public class EventUtils {
	
    public static void register(Object o){
        if(!EventBus.a().b(o)){
            EventBus.a().a(o);
        }
    }
    
    public static void unregister(Object o){
        EventBus.a().c(o);
    }
    
    public static void post(Object o){
        EventBus.a().d(o);
    }

}
