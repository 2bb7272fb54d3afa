/*
 * Carries a quote: user_id, the request's pushId, its type and the price. All four are set by the
 * app, and the reply returns in the inherited envelope.
 */
package com.dratetia.yaojs.bean;

/**
 * A price quote for a delivery request: type "0" for a pushed request, "1" for a grabbed one.
 */
public class QuotedPrice extends Ancestor {
    private String user_id, pushId, type, quotePrice;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuotePrice() {
        return quotePrice;
    }

    /**
     * The price travels as a string, so it is sent exactly as it was entered.
     */
    public void setQuotePrice(String quotePrice) {
        this.quotePrice = quotePrice;
    }
}
