/*
 * Response body of the Baidu order call, read directly rather than through BaseNetBean. It holds a
 * status string and a nested DataBean of order parameters, and each value is exposed only through
 * a getter.
 */
package com.jalnoren.plugin.payview.bean;

/**
 * 百度钱包订单：status为"1"时data为订单参数
 */
public class BaiduOrderInfoBean {

    /**
     * Kept as a String, so any check has to compare text such as "1" rather than a number.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nothing in this code assigns these fields, so only deserialization fills them. The fields
     * keep snake-case names while the getters use camel case, and every value, including amounts
     * and times, stays a String.
     */
    public static class DataBean {
        private String service_code;
        private String sp_no;
        private String order_create_time;
        private String order_no;
        private String goods_name;
        private String goods_desc;
        private String return_url;
        private String total_amount;
        private String currency;
        private String pay_type;
        private String input_charset;
        private String version;
        private String sign_method;

        public String getServiceCode() {
            return service_code;
        }

        public String getSpNo() {
            return sp_no;
        }

        public String getOrderCreateTime() {
            return order_create_time;
        }

        public String getOrderNo() {
            return order_no;
        }

        public String getGoodsName() {
            return goods_name;
        }

        public String getGoodsDesc() {
            return goods_desc;
        }

        public String getReturnUrl() {
            return return_url;
        }

        public String getTotalAmount() {
            return total_amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPayType() {
            return pay_type;
        }

        public String getInputCharset() {
            return input_charset;
        }

        public String getVersion() {
            return version;
        }

        public String getSignMethod() {
            return sign_method;
        }
    }
}
