/*
 * Extends EMContact from the Easemob chat SDK and adds avatar and header strings. The nick and
 * username accessors are overridden to use this class's own fields, so code that holds it as an
 * EMContact reads and writes these values.
 */
package com.dratetia.yaojs.bean;

import com.easemob.chat.EMContact;

/**
 * 机器人
 * 
 */
public class RobotUser extends EMContact{
    private String nick;
    private String username;
    private String avatar;
    private String header;
    

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }
    
    public String getAvatar() {
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
    
}
