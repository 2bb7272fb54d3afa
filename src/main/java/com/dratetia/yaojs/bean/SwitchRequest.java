/*
 * Carries user_id and collection_behavior, whose value selects the switch state; the outcome
 * returns in the inherited envelope.
 */
package com.dratetia.yaojs.bean;

/**
 * Turns the pharmacist's push/work switch on ("0") or off ("1").
 */
public class SwitchRequest extends Ancestor {
    private String user_id, collection_behavior;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCollection_behavior() {
        return collection_behavior;
    }

    public void setCollection_behavior(String collection_behavior) {
        this.collection_behavior = collection_behavior;
    }
}
