/*
 * One static stack shared by the app; peek reads the top without removing it, so repeated calls
 * return the same notice until it is popped.
 */
package com.dratetia.yaojs.utils;

import com.dratetia.yaojs.bean.NoticeEvent;

import java.util.Stack;

/** The grab-order notices waiting for the pharmacist, newest on top. */
public class RobOrderStack {

    private static final Stack<NoticeEvent> orders = new Stack<>();

    /** The newest notice, or null when there is none. */
    public static NoticeEvent peek() {
        return orders.isEmpty() ? null : orders.peek();
    }

    public static int size() {
        return orders.size();
    }
}
