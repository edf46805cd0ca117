/*
 * Holds one order as plain fields with no checks. money is a double that defaults to 0.0, and
 * orderid and goodsname stay null until set. MainActivity.onPay2 fills all three from the page's
 * JSON.
 */
package com.velritec.fgsdk.module.pay.bean;

/**
 * 游戏下单信息
 */
public class PayBean {

    private String orderid;
    private String goodsname;
    private double money;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
