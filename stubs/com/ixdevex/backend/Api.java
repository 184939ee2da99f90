// Stands in for the app's backend (its HTTP API can't be had): marks a static method
// "static Object name(Call c)" of an endpoint class listed in BackendServer as the answer for a path.
package com.ixdevex.backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Api {

    /** The request paths, e.g. "/user/login"; a longer path also reaches it, its extra segments in Call.rest. */
    String[] value();
}
