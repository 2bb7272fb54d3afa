/*
 * Holds app-wide constants: server URLs, the external-storage save folder, preference keys, the
 * debug switch that gates HttpUtils logging, and a mobile-number check.
 */
package com.dratetia.yaojs.utils;

import android.os.Environment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Contents {

    // The server address; the system property yaojs.baseurl points the app at another server.
    public static final String BASEURL = System.getProperty("yaojs.baseurl", "http://203.0.113.10:8080/medicine/");

    /**
     * REST calls build their URL as this prefix plus an API path; HttpUtils copies it.
     */
    public static final String BASE_URL = BASEURL + "rest/";

    public static final String BASE_SAVE_PATH = Environment.getExternalStorageDirectory() + "/DrateTia/";

    public static final String KEY_PERSONAL_OPEN_UPDATE = "personal_open_update";

    public static boolean DEBUG = false;

    public static int dbVersion = 1;

    // The chat password every pharmacist's chat account uses.
    public static final String CHAT_PASSWORD = "yaojs123";

    /**
     * Matches exactly eleven digits that start with 1 and then 3-8: "13812345678" passes, while
     * "12812345678" and ten-digit input fail; a null argument throws.
     */
    public static boolean isMobileNO(String mobiles) {
        // 第一位为1，第二位为3-8，其余9位为0-9
        String telRegex = "^1[3-8]{1}[0-9]{9}$"; //简单校验

        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
