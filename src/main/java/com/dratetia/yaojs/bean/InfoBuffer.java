/*
 * Keeps the pharmacist's last submitted profile: name, phone, code, store name and store address.
 * Being Serializable, the whole object can be written to storage and read back. It has no logic,
 * only a getter and a setter for each field.
 */
package com.dratetia.yaojs.bean;

import java.io.Serializable;

/**
 * The profile details last submitted for review, kept in ACache under "InfoBuffer".
 */
public class InfoBuffer implements Serializable {
    private String apoName, apoTelephone, phyCode, storeAddress, storeName;

    public String getApoName() {
        return apoName;
    }

    public void setApoName(String apoName) {
        this.apoName = apoName;
    }

    public String getApoTelephone() {
        return apoTelephone;
    }

    public void setApoTelephone(String apoTelephone) {
        this.apoTelephone = apoTelephone;
    }

    public String getPhyCode() {
        return phyCode;
    }

    public void setPhyCode(String phyCode) {
        this.phyCode = phyCode;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
