/*
 * Carries one store record as a flat set of string fields, each exposed through a getter and
 * setter pair that reads or writes its field directly. Coordinates, distance, hours and the is_
 * flags are all kept as text, so any parsing, comparison or arithmetic is left to the caller. One
 * field holds another DrugStore, so a record can wrap a second record of the same type.
 */
package com.dratetia.yaojs.bean;

public class DrugStore extends Ancestor {
    /**
     * Every one of these strings starts null and is stored as given; nothing here trims, validates
     * or converts them, so an empty string and null stay distinct values.
     */
    private String longitude,latitude,health_point,is_sale,
    sale_type,attention_time,note,del_select,is_board,is_collect,telephone ,
    user_id,location,store_code,store_name ,business_hours,distribution,delivery_conditions ,
    attention_state,distance,address,shop_hours,phyCode ;
    /**
     * A nested record of the same class; the setter keeps the reference it is handed, so changes
     * made through either holder are seen by both, and setting an object as its own drugStore
     * makes the chain loop back on itself.
     */
    private DrugStore drugStore ;

    public String getPhyCode() {
        return phyCode;
    }

    public void setPhyCode(String phyCode) {
        this.phyCode = phyCode;
    }

    public DrugStore getDrugStore() {
        return drugStore;
    }

    public void setDrugStore(DrugStore drugStore) {
        this.drugStore = drugStore;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }



    /**
     * business_hours and shop_hours are two separate fields; setting one does not fill in the
     * other.
     */
    public String getBusiness_hours() {
        return business_hours;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public String getDelivery_conditions() {
        return delivery_conditions;
    }

    public void setDelivery_conditions(String delivery_conditions) {
        this.delivery_conditions = delivery_conditions;
    }

    /**
     * Kept as text exactly as set; it is not worked out from longitude and latitude anywhere in
     * this class.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHealth_point() {
        return health_point;
    }

    public void setHealth_point(String health_point) {
        this.health_point = health_point;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Like the other is_ fields and del_select, this flag is an arbitrary string, so callers must
     * agree among themselves on the values it holds.
     */
    public String getIs_board() {
        return is_board;
    }

    public void setIs_board(String is_board) {
        this.is_board = is_board;
    }

    public String getShop_hours() {
        return shop_hours;
    }

    public void setShop_hours(String shop_hours) {
        this.shop_hours = shop_hours;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Longitude and latitude are independent strings, so setting one never updates the other or
     * distance.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getAttention_time() {
        return attention_time;
    }

    public void setAttention_time(String attention_time) {
        this.attention_time = attention_time;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAttention_state() {
        return attention_state;
    }

    public void setAttention_state(String attention_state) {
        this.attention_state = attention_state;
    }

    public String getDel_select() {
        return del_select;
    }

    public void setDel_select(String del_select) {
        this.del_select = del_select;
    }
}
