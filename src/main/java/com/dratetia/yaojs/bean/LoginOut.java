/*
 * Carries the user_id whose session the logout request ends.
 */
package com.dratetia.yaojs.bean;

/**
 * Ends the session of user_id on the server.
 */
public class LoginOut extends Ancestor {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
