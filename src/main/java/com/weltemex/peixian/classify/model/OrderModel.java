/*
 * Serializable bean holding one order's shop details, total, state and product list, all filled
 * and read through plain getters and setters with no checks or conversion.
 */
package com.weltemex.peixian.classify.model;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so adding or
 * removing a field makes previously serialized instances unreadable.
 */
public class OrderModel implements Serializable {
    private String ordercode;
    private String shopid;
    private String shopname;
    private String shopnavatar;
    /**
     * Kept as a String, so any arithmetic or formatting needs the caller to parse it first.
     */
    private String totalPrice;
    private String orderliststate;
    /**
     * Serializing an order also serializes this list, so its element type must be Serializable
     * too; the getter hands out this same list, not a copy.
     */
    private List<productListModel> productlsit;
    private String openUserid;
    private String tuidata;

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopnavatar() {
        return shopnavatar;
    }

    public void setShopnavatar(String shopnavatar) {
        this.shopnavatar = shopnavatar;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrderliststate() {
        return orderliststate;
    }

    public void setOrderliststate(String orderliststate) {
        this.orderliststate = orderliststate;
    }

    public List<productListModel> getProductlsit() {
        return productlsit;
    }

    public void setProductlsit(List<productListModel> productlsit) {
        this.productlsit = productlsit;
    }

    public String getOpenUserid() {
        return openUserid;
    }

    public void setOpenUserid(String openUserid) {
        this.openUserid = openUserid;
    }

    public String getTuidata() {
        return tuidata;
    }

    public void setTuidata(String tuidata) {
        this.tuidata = tuidata;
    }
}
