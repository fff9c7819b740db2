/*
 * Goods returned by getGoods. Its UUID, price and app ID are the same three values that both order
 * requests send.
 */
package com.jalnoren.plugin.payview.bean;

/**
 * 付费去广告商品
 */
public class PayGoodsBean {

    private String goods_uuid;
    private String price;
    private String app_id;

    public String getGoodsUUID() {
        return goods_uuid;
    }

    public String getPrice() {
        return price;
    }

    public String getAppID() {
        return app_id;
    }
}
