/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dratetia.yaojs;

public final class Manifest {
    public static final class permission
    {
        public static final String JPUSH_MESSAGE="com.dratetia.yaojs.permission.JPUSH_MESSAGE";
    }
}
