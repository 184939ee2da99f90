// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: marks a field whose value the app encrypts itself; it is stored as given.
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Security {
}
