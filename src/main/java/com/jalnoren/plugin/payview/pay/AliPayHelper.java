/*
 * Requests a signed order from the server, runs the Alipay SDK payment on a worker thread, and
 * reports every outcome through a PayCallback. requestOrder enqueues a Retrofit call. A status "1"
 * with a non-empty sign goes to onOrderSigned, and any other response goes to onError. Each order
 * outcome is also sent as an analytics event. pay() runs PayTask.payV2 on a new thread and posts
 * the result map to a Handler, which turns status "9000" into onPaySuccess and anything else into
 * onPayFailed.
 */
package com.jalnoren.plugin.payview.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.plugin.payview.api.PayApi;
import com.jalnoren.plugin.payview.bean.AliOrderInfoBean;
import com.jalnoren.plugin.payview.bean.PayResult;
import com.jalnoren.plugin.payview.callback.PayCallback;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.deviceutils.DeviceUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 调起支付宝支付界面
 */
public class AliPayHelper {

    private PayCallback callback;
    /**
     * Holds the most recent order request. Each requestOrder call replaces it, so cancelOrder can
     * only cancel the latest one.
     */
    private Call<BaseNetBean<AliOrderInfoBean>> orderCall;

    public AliPayHelper(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求订单信息
     */
    public void requestOrder(String goodsUUID, String price, String appID) {
        // Builds the order request from device identifiers, app package and name, a ten-digit
        // timestamp, and the goods ID, price and app ID passed in.
        orderCall = PayApi.getInstance().createAliOrder(UrlUtil.getAliOrderInfo(),
                UIUtil.getAndroidID(),
                "2",
                App.get().packName,
                UIUtil.getString("app_name"),
                NetUtil.getTenDigitsTime(),
                DeviceUtil.getDeviceId(App.get()),
                AiolosAnalytics.get().getAndroidId(App.get()),
                UIUtil.getDeviceModel(),
                goodsUUID,
                price,
                appID);
        orderCall.enqueue(new BBCallback<BaseNetBean<AliOrderInfoBean>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<AliOrderInfoBean>> call, Response<BaseNetBean<AliOrderInfoBean>> response) {
                // Status "1" means the server accepted the order. Only the sign of the first data
                // element is used.
                if (TextUtils.equals("1", response.body().getStatus())) {
                    String sign = response.body().getData().get(0).getSign();
                    if (!TextUtils.isEmpty(sign)) {
                        callback.onOrderSigned(sign);

                        reportResult("成功");
                    } else {
                        callback.onError("服务器异常");

                        reportResult("服务器返回数据异常");
                    }
                } else {
                    // The server's info text is passed on to the callback. An empty info falls
                    // back to the generic server-error text.
                    String info = response.body().getInfo();
                    if (TextUtils.isEmpty(info)) {
                        info = "服务器异常";
                    }
                    callback.onError(info);
                    reportResult("服务器返回数据异常");
                }
            }

            @Override
            protected void onFail(String errorMsg) {
                // The errorMsg from BBCallback is not forwarded. The callback always gets the
                // fixed network-error text.
                callback.onError("网络异常");

                reportResult("失败");
            }
        });
    }

    /**
     * Only the pending order request can be cancelled. A payment already started by pay is not
     * affected.
     */
    public void cancelOrder() {
        if (null != orderCall) {
            orderCall.cancel();
        }
    }

    /**
     * 支付宝SDK一键支付
     */
    public void pay(final Activity activity, final String orderInfo) {
        // An empty order string only logs and shows a toast. The callback is not invoked in this
        // case.
        if (TextUtils.isEmpty(orderInfo)) {
            LogUtil.t("orderinfo error");
            ToastUtil.toastShort("服务器异常");
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment UI finishes, which is why this runs on its own
                // thread rather than the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // Hands the result map to the handler, so the callback runs on the handler's
                // thread instead of this worker thread.
                handler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 管理支付结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler was built without a Looper argument during construction. It therefore
        // dispatches on the looper of the thread that created this helper.
        @Override
        public void handleMessage(Message msg) {
            Log.e("Test", "handleMessage");
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only resultStatus "9000" counts as success. Every other status is passed
                    // unchanged to onPayFailed.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback.onPaySuccess();
                    } else {
                        callback.onPayFailed(resultStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void reportResult(String value) {
        // Sends one analytics event per order-request outcome, with the outcome text as the value.
        UmengAnalytics.get().sendEvent("523D3D653EA86FD6A542E26AC53C96F4", value);
    }

    /**
     * Message code shared by the pay thread and the handler.
     */
    private static final int MSG_PAY_RESULT = 1;

}
