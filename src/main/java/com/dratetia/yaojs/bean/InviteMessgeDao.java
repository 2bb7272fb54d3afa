/*
 * Gives the table and column names for invite messages as constants, and forwards every method to
 * the shared DemoDBManager instance.
 */
package com.dratetia.yaojs.bean;

import android.content.ContentValues;
import android.content.Context;

import com.dratetia.yaojs.main.DemoDBManager;

import java.util.List;

/**
 * 邀请信息存取类
 *
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_GROUP_ID = "groupid";
    public static final String COLUMN_NAME_GROUP_Name = "groupname";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_ISINVITEFROMME = "isInviteFromMe";
    public static final String COLUMN_NAME_TIME = "time";
    
	public InviteMessgeDao(Context context){
		// Each construction calls init on the shared manager with this Context, so the manager is
		// set up before any other method here runs.
		DemoDBManager.getInstance().init(context);
	}
	
	public Integer saveMessage(InviteMessage message){
	    // Returns whatever Integer the manager gives back for the saved message.
	    return DemoDBManager.getInstance().saveMessage(message);
	}
	
	public List<InviteMessage> getMessagesList(){
	    return DemoDBManager.getInstance().getMessagesList();
	}
	
	public void updateMessage(int msgId,ContentValues values){
	    DemoDBManager.getInstance().updateMessage(msgId, values);
	}
	
	public void deleteMessage(String from){
	    DemoDBManager.getInstance().deleteMessage(from);
	}
}
