// Stands in for the xUtils library (org.xutils, DbUtils era), which no registry serves: the field holds rows of another table (one entity or a List); column is this table's column holding the value of the other table's column named by foreign.
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
    String column();

    String foreign();
}
