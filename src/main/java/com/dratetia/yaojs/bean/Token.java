/*
 * Is the reply holding a token next to the inherited envelope; it has no setter, so the app only
 * reads it.
 */
package com.dratetia.yaojs.bean;

public class Token extends Ancestor {
    private String token;

    public String getToken() {
        return token;
    }
}
