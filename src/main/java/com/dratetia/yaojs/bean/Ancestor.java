/*
 * Holds the reply envelope that every request and reply bean inherits; the three fields have only
 * getters here, so the app reads them and never sets them.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;

/**
 * Envelope fields of every server reply: rescode "200" success, "201" no data, other failure.
 */
public class Ancestor implements Serializable {
    private String rescode, appmsg, msg;

    public Ancestor() {
    }

    public String getRescode() {
        return rescode;
    }

    public String getAppmsg() {
        return appmsg;
    }

    public String getMsg() {
        return msg;
    }
}
