/*
 * Unread consult items sit in one public static list shared by the whole app; callers change it
 * directly, and isEmpty only asks that list.
 */
package com.dratetia.yaojs.utils;

import com.dratetia.yaojs.bean.ConsultList;

import java.util.ArrayList;
import java.util.List;

/** Information pushes not read yet, oldest first. */
public class ConsultUnReadStack {

    public static List<ConsultList> unreadList = new ArrayList<>();

    public static boolean isEmpty() {
        return unreadList.isEmpty();
    }
}
