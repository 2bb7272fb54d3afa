/*
 * Holds phone_number, val_number, phone_use and val_date as plain strings behind matching getters
 * and setters, with no other logic.
 */
package com.dratetia.yaojs.bean;

public class Code extends Ancestor{
    /**
     * All four start null and are stored exactly as set, with no format or length check.
     */
    private String phone_number,val_number,phone_use,val_date;
    public Code() {
        super();
    }
    public String getPhone_use() {
        return phone_use;
    }
    public void setPhone_use(String phone_use) {
        this.phone_use = phone_use;
    }
    public String getVal_number() {
        return val_number;
    }
    public void setVal_number(String val_number) {
        this.val_number = val_number;
    }
    public String getVal_date() {
        return val_date;
    }
    public void setVal_date(String val_date) {
        this.val_date = val_date;
    }
    public String getPhone_number() {
        return phone_number;
    }
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

}
