// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob.chat;

/** A chat user: user name and nickname. Accessors are overridable (RobotUser overrides them). */
public class EMContact {
    private String username;
    private String nick;

    public EMContact() {
    }

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
