/*
 * Serves both as the request for reasons of one type and as each reason in the reply. The reply's
 * list holds more CancleCause objects, each with its text in correct_info and a selection flag the
 * screen toggles.
 */
package com.dratetia.yaojs.bean;

import java.util.List;

/**
 * Request for the reasons of one type ("0" quote refusal, "1" order cancel, "3" labels) and,
 * in the reply, the reasons themselves. isCheck is the row's selection on screen.
 */
public class CancleCause extends Ancestor {
    private String type;
    /**
     * Same class nested one level: the outer object is the reply, each element one reason.
     */
    private List<CancleCause> correctionList;
    private String correct_info;
    private boolean isCheck;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CancleCause> getCorrectionList() {
        return correctionList;
    }

    public String getCorrect_info() {
        return correct_info;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Only the on-screen state changes here; it is not one of the fields sent or received.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
