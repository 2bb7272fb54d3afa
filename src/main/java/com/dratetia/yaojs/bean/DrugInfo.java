/*
 * Stands for one drug of an order in a reply (name, price, count), and as a request names the
 * store, user and order being completed.
 */
package com.dratetia.yaojs.bean;

/**
 * A drug of an order; as a request, the pharmacist completing order_no for store_code.
 */
public class DrugInfo extends Ancestor {
    /**
     * store_code, user_id and order_no have setters for the request; drug_name, price and drug_num
     * have only getters and are read from the reply.
     */
    private String store_code, user_id, order_no, drug_name, price, drug_num;

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getDrug_name() {
        return drug_name;
    }

    public String getPrice() {
        return price;
    }

    public String getDrug_num() {
        return drug_num;
    }
}
