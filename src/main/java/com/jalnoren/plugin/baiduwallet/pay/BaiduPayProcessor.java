/*
 * Turns a JSON order from the server into a signed payment string, starts a Baidu Wallet payment
 * with it and reports the outcome to an IBaiduPayView and to Umeng analytics. requestPay builds
 * two parallel lists of key=value pairs from the order. The plain list is sorted and hashed by
 * signParams, while the list with the goods name and description GBK URL-encoded becomes the
 * string sent to the wallet, with the signature at its end. The SDK callback passes through
 * onPayResult2, which calls exactly one view method per result.
 */
package com.jalnoren.plugin.baiduwallet.pay;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.payview.bean.BaiduOrderInfoBean;
import com.jalnoren.plugins.interfaces.pay.IBaiduPayView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MD5;
import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class BaiduPayProcessor {


    /**
     * Set only in the constructor; every success, cancel and failure notice goes here.
     */
    private IBaiduPayView payView;

    public BaiduPayProcessor(IBaiduPayView payView) {
        this.payView = payView;
    }

    /**
     * Maps the wallet result code. 0 is success and 2 is cancel; 3 to 6 fail with a fixed
     * description that replaces msg; any other code, 1 included, fails with an empty description.
     * For example, code 4 calls payBaiduFail and sends the token-expired text as the result event.
     */
    private void onPayResult2(int resultCode, String msg) {
        switch (resultCode) {
            case 0:
                LogUtil.e("支付成功  = " + msg);
                payView.payBaiduSuccess();
                trackPayResult("支付成功");
                break;
            case 2:
                LogUtil.e("支付取消  = " + msg);
                payView.payBaiduCancel();
                trackPayResult("支付取消");
                break;
            case 3:
                msg = "支付失败:支付不支持";
                payView.payBaiduFail();
                trackPayResult(msg);
                break;
            case 4:
                msg = "支付失败:TOKEN失效";
                payView.payBaiduFail();
                trackPayResult(msg);
                break;
            case 5:
                msg = "支付失败:登录帐号出错";
                payView.payBaiduFail();
                trackPayResult(msg);
                break;
            case 6:
                msg = "支付失败:支付错误";
                payView.payBaiduFail();
                trackPayResult(msg);
                break;
            default:
                payView.payBaiduFail();
                trackPayResult("");
                break;
        }
    }

    //开始请求支付
    public void requestPay(String orderInfo) {
        // A null or empty order fails at once and never reaches the wallet.
        if (TextUtils.isEmpty(orderInfo)) {
            payView.payBaiduFail();
            trackPayState("服务器返回订单异常");
            return;
        }
        BaiduOrderInfoBean.DataBean data = new Gson().fromJson(orderInfo, BaiduOrderInfoBean.DataBean.class);

        String[] params = {};
        String[] encryptParams = {};
        // In params, the goods name and description pass through toUtf8 and back into a String
        // using the platform default charset; the other fields are copied as they are.
        try {
            /** 设置订单参数 */
            params = new String[]{"service_code=" + data.getServiceCode(),
                    "sp_no=" + data.getSpNo(),
                    "order_create_time=" + data.getOrderCreateTime(),
                    "order_no=" + data.getOrderNo(),
                    "goods_name=" + new String(toUtf8(data.getGoodsName())),
                    "goods_desc=" + new String(toUtf8(data.getGoodsDesc())),
                    "goods_url=" + data.getReturnUrl(),
                    "total_amount=" + data.getTotalAmount(),
                    "currency=" + data.getCurrency(),
                    "return_url=" + data.getReturnUrl(),
                    "pay_type=" + data.getPayType(),
                    "input_charset=" + data.getInputCharset(),
                    "version=" + data.getVersion(),
                    "sign_method=" + data.getSignMethod()};


            // Same fourteen keys in the same order as params, but the goods texts are GBK
            // URL-encoded. These pairs are sent, while params is what gets signed, so a name "A B"
            // is sent as "A+B" but signed as "A B".
            encryptParams = new String[]{"service_code=" + data.getServiceCode(),
                    "sp_no=" + data.getSpNo(),
                    "order_create_time=" + data.getOrderCreateTime(),
                    "order_no=" + data.getOrderNo(),
                    "goods_name=" + URLEncoder.encode(data.getGoodsName(), "GBK"),
                    "goods_desc=" + URLEncoder.encode(data.getGoodsDesc(), "GBK"),
                    "goods_url=" + data.getReturnUrl(),
                    "total_amount=" + data.getTotalAmount(),
                    "currency=" + data.getCurrency(),
                    "return_url=" + data.getReturnUrl(),
                    "pay_type=" + data.getPayType(),
                    "input_charset=" + data.getInputCharset(),
                    "version=" + data.getVersion(),
                    "sign_method=" + data.getSignMethod()};

        } catch (UnsupportedEncodingException e) {
            // Only the GBK encoding above can throw this, so the request fails without a wallet
            // call.
            e.printStackTrace();
            trackPayState("服务器返回订单异常");
            payView.payBaiduFail();
            return;
        }

        // signParams sorts params in place, so params no longer lines up with encryptParams; the
        // loop below takes only the length from params, and both arrays have fourteen entries.
        String sign = signParams(params);

        StringBuffer sb = new StringBuffer();
        // Joins the encoded pairs in declared order, each followed by "&", then the signature:
        // service_code=...&...&sign_method=...&sign=<hash>.
        for (int i = 0; i < params.length; i++) {
            sb.append(encryptParams[i] + "&");
        }
        sb.append("sign=" + sign);
        String payInfo = sb.toString();

        LogUtil.e("pay: " + payInfo);

        //启动百度钱包
        launchWallet(payInfo);
    }

    //打开百度钱包界面
    private void launchWallet(String payInfo) {
        // Sent before doPay, so it records the hand-off to the wallet, not a paid order.
        trackPayState("成功");
        /**调用钱包sdk支付**/
        BaiduWallet.getInstance().doPay(App.get(), payInfo, new PayCallBack() {

            //支付结果返回
            @Override
            public void onPayResult(final int resultCode, final String payDesc) {
                onPayResult2(resultCode, payDesc);
            }

            @Override
            public boolean isHideLoadingDialog() {
                return true;
            }
        });
    }

    //UTF-8转码
    public static byte[] toUtf8(String s) {
        // Encodes each char alone: below 0x80 takes one byte, below 0x800 two, otherwise three,
        // hence the three-per-char buffer. For example, é (0xE9) gives C3 A9 and 中 (0x4E2D) gives
        // E4 B8 AD. s must not be null.
        int sLength = s.length();
        int bLength = 0;
        int i = 0;
        char c;
        byte[] buffer = new byte[3 * sLength];

        for (i = 0; i < sLength; i++) {
            c = s.charAt(i);
            if (c < 0x80 && c >= 0) {
                buffer[bLength++] = (byte) c;
            } else if (c < 0x800) {
                buffer[bLength++] = (byte) (0xc0 | (c >> 6));
                buffer[bLength++] = (byte) (0x80 | (c & 0x3f));
            } else {
                buffer[bLength++] = (byte) (0xe0 | (c >> 12));
                buffer[bLength++] = (byte) (0x80 | ((c >> 6) & 0x3f));
                buffer[bLength++] = (byte) (0x80 | (c & 0x3f));
            }
        }
        // The buffer is returned untrimmed only when every char took three bytes or s is empty.
        if (bLength < buffer.length) {
            byte[] temp = new byte[bLength];
            System.arraycopy(buffer, 0, temp, 0, bLength);
            buffer = temp;
        }
        return buffer;
    }


    /**
     * 百度支付加密
     **/
    private static String signKey = "SIGN_KEY_PLACEHOLDER";

    public String signParams(String[] params) {
        // Sorts the caller's array itself, ignoring case, so the signed text does not depend on
        // the order the pairs were built in.
        Arrays.sort(params, String.CASE_INSENSITIVE_ORDER);//对数组中的参数进行排序
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            sb.append(params[i] + "&");
        }
        // The key follows the last pair, and the whole text, e.g. a=1&b=2&key=..., is hashed by
        // MD5.toMD5.
        sb.append("key=" + signKey);
        String sign = "";
        sign = MD5.toMD5(sb.toString());
        return sign;
    }

    public void release() {

    }

    /**
     * 发送百度支付请求状态
     */
    private void trackPayState(String des) {
        // All request-state events use this one ID and differ only by description.
        UmengAnalytics.get().sendEvent("9AAF9B036D5403215F2125A04EF61997", des);
    }

    /**
     * 发送百度支付结果
     */
    private void trackPayResult(String des) {
        // All result events use this ID; onPayResult2 supplies the description.
        UmengAnalytics.get().sendEvent("073BA9E9FE2EAADF9260915D92AF9D94", des);
    }


}
