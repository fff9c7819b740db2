/*
 * Loads the ad-removal goods for this package on start, then pays for them through either Alipay
 * or Baidu Wallet. The Alipay path continues in onOrderSigned, which hands the signed order to
 * AliPayHelper.pay. The Baidu path turns the server's order data into JSON for BaiduPayProcessor.
 * Success from either path ends in onPaySuccess, which removes the banner and closes the screen;
 * failure or cancel only updates the status text. onDestroy cancels the pending calls and releases
 * both helpers.
 */
package com.jalnoren.plugin.payview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.plugin.baiduwallet.pay.BaiduPayProcessor;
import com.jalnoren.plugin.payview.api.PayApi;
import com.jalnoren.plugin.payview.bean.BaiduOrderInfoBean;
import com.jalnoren.plugin.payview.bean.PayGoodsBean;
import com.jalnoren.plugin.payview.callback.PayCallback;
import com.jalnoren.plugin.payview.pay.AliPayHelper;
import com.jalnoren.plugins.interfaces.pay.IBaiduPayView;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.ralbetec.jalnoren.fingerprint.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 付费去广告：取商品后用支付宝（服务器签名订单）或百度钱包（客户端签名订单）支付，成功后移除横幅
 */
public class PayActivity extends Activity implements PayCallback, IBaiduPayView, View.OnClickListener {

    private TextView statusView;
    private AliPayHelper aliPayHelper;
    private BaiduPayProcessor baiduPayProcessor;
    /**
     * Stays null until the goods request succeeds with status "1". Until then, either pay button
     * only reports an error.
     */
    private PayGoodsBean goods;
    private Call<BaseNetBean<PayGoodsBean>> goodsCall;
    /**
     * Set only once a Baidu order is requested, so it may still be null in onDestroy.
     */
    private Call<BaiduOrderInfoBean> baiduOrderCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        statusView = findViewById(R.id.tv_pay_status);
        findViewById(R.id.btn_pay_alipay).setOnClickListener(this);
        findViewById(R.id.btn_pay_baidu).setOnClickListener(this);
        findViewById(R.id.btn_pay_close).setOnClickListener(this);
        aliPayHelper = new AliPayHelper(this);
        baiduPayProcessor = new BaiduPayProcessor(this);

        goodsCall = PayApi.getInstance().getGoods(UrlUtil.getPayGoods(), App.get().packName);
        goodsCall.enqueue(new BBCallback<BaseNetBean<PayGoodsBean>>() {
            @Override
            protected void onSuccess(Call<BaseNetBean<PayGoodsBean>> call, Response<BaseNetBean<PayGoodsBean>> response) {
                if (TextUtils.equals("1", response.body().getStatus())) {
                    // Only the first goods entry is used.
                    goods = response.body().getData().get(0);
                }
            }

            @Override
            protected void onFail(String msg) {
                onError("网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // goodsCall is always set in onCreate, so it is cancelled without a null check.
        goodsCall.cancel();
        aliPayHelper.cancelOrder();
        if (baiduOrderCall != null) {
            baiduOrderCall.cancel();
        }
        baiduPayProcessor.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Close works even while the goods are still loading; both pay buttons need the goods
        // first.
        if (v.getId() == R.id.btn_pay_close) {
            finish();
            return;
        }
        if (goods == null) {
            onError("服务器异常");
            return;
        }
        if (v.getId() == R.id.btn_pay_alipay) {
            aliPayHelper.requestOrder(goods.getGoodsUUID(), goods.getPrice(), goods.getAppID());
        } else if (v.getId() == R.id.btn_pay_baidu) {
            requestBaiduOrder();
        }
    }

    /**
     * 百度钱包订单参数由服务器给出，签名在客户端
     */
    private void requestBaiduOrder() {
        baiduOrderCall = PayApi.getInstance().createBaiduOrder(UrlUtil.getBaiduOrderInfo(), App.get().packName,
                goods.getGoodsUUID(), goods.getPrice(), goods.getAppID());
        baiduOrderCall.enqueue(new BBCallback<BaiduOrderInfoBean>() {
            @Override
            protected void onSuccess(Call<BaiduOrderInfoBean> call, Response<BaiduOrderInfoBean> response) {
                BaiduOrderInfoBean order = response.body();
                if (TextUtils.equals("1", order.getStatus()) && order.getData() != null) {
                    // With a non-"1" status or missing data, an empty string is passed to
                    // BaiduPayProcessor instead of order JSON.
                    baiduPayProcessor.requestPay(new Gson().toJson(order.getData()));
                } else {
                    baiduPayProcessor.requestPay("");
                }
            }

            @Override
            protected void onFail(String msg) {
                onError("网络异常");
            }
        });
    }

    private void showStatus(String text) {
        statusView.setText(text);
    }

    @Override
    public void onPaySuccess() {
        showStatus(getString(R.string.pay_success));
        // payBaiduSuccess also ends here, so the banner is removed after a success from either
        // payment path.
        AdManagerPao.removeBanner();
        finish();
    }

    @Override
    public void onOrderSigned(String sign) {
        // Starts the Alipay payment with the signed order string, using this Activity.
        aliPayHelper.pay(this, sign);
    }

    @Override
    public void onPayFailed(String errorMsg) {
        // The reason is formatted into the pay_failed string; Baidu failures pass an empty reason.
        showStatus(getString(R.string.pay_failed, errorMsg));
    }

    @Override
    public void onError(String errorMsg) {
        showStatus(errorMsg);
        // Errors go both to the status text and to a short toast.
        ToastUtil.toastShort(errorMsg);
    }

    @Override
    public void payBaiduSuccess() {
        onPaySuccess();
    }

    @Override
    public void payBaiduCancel() {
        showStatus(getString(R.string.pay_cancel));
    }

    @Override
    public void payBaiduFail() {
        showStatus(getString(R.string.pay_failed, ""));
    }
}
