// Stand-in for xUtils' @Table: names the SQLite table DbUtils uses for an entity class.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * Required here; in xUtils name defaults to empty, which falls back to the class-based name.
     */
    String name();
}
