/*
 * Goes out with uno set, and the reply's url field carries the QR code link back.
 */
package com.dratetia.yaojs.bean;

/**
 * Asks for the QR code link of pharmacist uno; the reply holds the url.
 */
public class QRRequest extends Ancestor {
    private String uno, url;

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getUrl() {
        return url;
    }
}
