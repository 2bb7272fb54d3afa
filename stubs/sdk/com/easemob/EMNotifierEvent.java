// Stand-in for the EaseMob chat SDK: written from this app's call sites, keeps chat on the device.
package com.easemob;

/** A chat event; for EventNewMessage the data is the received com.easemob.chat.EMMessage. */
public class EMNotifierEvent {

    public enum Event {
        /**
         * Only three event kinds; the SDK has more, such as delivery and read acknowledgements.
         */
        EventNewMessage, EventOfflineMessage, EventConversationListChanged
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
