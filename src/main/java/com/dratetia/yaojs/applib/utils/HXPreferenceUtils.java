/*
 * Keeps chat-related flags and current-user profile values in the private SharedPreferences file
 * "saveInfo", through one instance shared by the whole process. Callers must call init with a
 * Context before getInstance. Only the first init call opens the file, and later calls are
 * ignored. All methods share the static prefs and editor. Setters write through the single editor
 * and commit, and getters read from prefs with a default when the key is absent.
 */
package com.dratetia.yaojs.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HXPreferenceUtils {
    /**
     * Null until init runs, and getInstance throws for as long as it stays null.
     */
    private static HXPreferenceUtils instance;
    private static SharedPreferences prefs;
    /**
     * One Editor is reused by every setter and by clearCurrentUser, and each of them ends with its
     * own commit.
     */
    private static SharedPreferences.Editor editor;
    private static String groupsSyncedKey = "SHARED_KEY_SETTING_GROUPS_SYNCED";
    private static String contactSyncedKey = "SHARED_KEY_SETTING_CONTACT_SYNCED";
    private static String blacklistSyncedKey = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
    private static String currentUserNickKey = "SHARED_KEY_CURRENTUSER_NICK";
    private static String currentUserAvatarKey = "SHARED_KEY_CURRENTUSER_AVATAR";
    private String notificationKey = "shared_key_setting_notification";
    private String soundKey = "shared_key_setting_sound";
    private String vibrateKey = "shared_key_setting_vibrate";
    private String speakerKey = "shared_key_setting_speaker";
    private static String chatroomOwnerLeaveKey ="shared_key_setting_chatroom_owner_leave";
    
    
    private HXPreferenceUtils(Context cxt){
        prefs = cxt.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    
    public static HXPreferenceUtils getInstance(){
        if(instance == null){
            // Failing here shows the missing init at the call site, not as a NullPointerException
            // later.
            throw new RuntimeException("please init first!");
        }
        
        return instance;
    }
    
    /**
     * Synchronized, so two threads calling init at once cannot both build an instance. getInstance
     * is not synchronized.
     */
    public synchronized static void init(Context cxt){
        if(instance == null){
            instance = new HXPreferenceUtils(cxt);
        }
    }
    
    public void setCurrentUserAvatar(String avatar) {
        editor.putString(currentUserAvatarKey, avatar);
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        editor.commit();
    }
    
    public void setGroupsSynced(boolean synced){
        editor.putBoolean(groupsSyncedKey, synced);
        editor.commit();
    }
    
    public void setContactSynced(boolean synced){
        editor.putBoolean(contactSyncedKey, synced);
        editor.commit();
    }
    
    public void setBlacklistSynced(boolean synced){
        editor.putBoolean(blacklistSyncedKey, synced);
        editor.commit();
    }
    
    public boolean isGroupsSynced() {
        return prefs.getBoolean(groupsSyncedKey, false);
    }

    public boolean isContactSynced() {
        return prefs.getBoolean(contactSyncedKey, false);
    }
    
    public boolean isBlacklistSynced() {
        return prefs.getBoolean(blacklistSyncedKey, false);
    }
    
    public String getCurrentUserNick() {
        // Returns null when no nick has been stored, or after clearCurrentUser has removed it.
        return prefs.getString(currentUserNickKey, null);
    }
    
    public String getCurrentUserAvatar() {
        return prefs.getString(currentUserAvatarKey, null);
    }
    
    public boolean isNotificationEnabled(){
        
        // An absent key reads as true, so this switch and the three below it count as on until
        // false is stored.
        return prefs.getBoolean(notificationKey, true);
    }

    
    public boolean isSoundEnabled() {
    	
        return prefs.getBoolean(soundKey, true);
    }

    
    public boolean isVibrateEnabled() {
    	
        return prefs.getBoolean(vibrateKey, true);
    }

    
    public boolean isSpeakerEnabled() {
    	
        return prefs.getBoolean(speakerKey, true);
    }
    
    public boolean isChatroomOwnerLeaveAllowed() {
        return prefs.getBoolean(chatroomOwnerLeaveKey, true);
    }
    
    /**
     * Removes nick and avatar in one commit, so afterwards both getters return null.
     */
    public void clearCurrentUser() {
        editor.remove(currentUserNickKey);
        editor.remove(currentUserAvatarKey);
        editor.commit();
    }
}
