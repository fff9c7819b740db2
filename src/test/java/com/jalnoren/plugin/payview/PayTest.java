/*
 * Robolectric tests of the pay screen opened from Main after the 8410 verify request passes.
 * controller() feeds RESULT_OK for the verify activity back to Main, takes the PayActivity intent
 * Main starts next and builds that activity. open() then waits for the goods request. Each step
 * presses a button with click(), which first clears the status TextView, and then polls with
 * waitFor until the main looper has shown the expected status. setUp resets the stub-server data,
 * the static result fields of PayTask and BaiduWallet, and the MobclickAgent records, because all
 * of them are static and shared between tests.
 */
package com.jalnoren.plugin.payview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.wallet.api.BaiduWallet;
import com.jalnoren.plugin.baiduwallet.pay.BaiduPayProcessor;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.stubserver.StubServer;
import com.ralbetec.jalnoren.Main;
import com.ralbetec.jalnoren.fingerprint.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static com.jalnoren.app.TestApp.hasEventValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Pay to remove ads": the verify quiz (request 8410) passes, the pay screen opens, takes the goods
 * from the stub server, and pays with Alipay (server-signed order) or Baidu wallet (order signed on
 * the device). The pay SDK stand-ins answer unpaid unless a test sets their result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PayTest {

    /**
     * The goods answer. Its goods_uuid, price and app_id come back in the Alipay order request.
     */
    private static final String GOODS = "{\"goods_uuid\":\"g-1\",\"price\":\"6.00\",\"app_id\":\"a-1\"}";
    /**
     * A Baidu order whose goods_name has non-ASCII characters, so the encoding of the pay info can
     * be checked.
     */
    private static final String BAIDU_ORDER = "{\"service_code\":\"1\",\"sp_no\":\"sp\",\"order_create_time\":\"20240101\","
            + "\"order_no\":\"o-1\",\"goods_name\":\"Café去广告\",\"goods_desc\":\"去广告\",\"return_url\":\"http://r\","
            + "\"total_amount\":\"600\",\"currency\":\"1\",\"pay_type\":\"2\",\"input_charset\":\"1\",\"version\":\"2\",\"sign_method\":\"1\"}";

    /**
     * Main is kept so controller() can read the activities it starts.
     */
    private ActivityController<Main> main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.data.put("pay.goods", GOODS);
        // With both keys removed, the server has no order until a test puts one in.
        StubServer.data.remove("pay.ali_sign");
        StubServer.data.remove("pay.baidu_order");
        PayTask.resultStatus = "6001";
        PayTask.lastOrder = null;
        BaiduWallet.resultCode = 2;
        BaiduWallet.lastPayInfo = null;
        MobclickAgent.records.clear();
        // A new Main is set up for each test.
        main = Robolectric.buildActivity(Main.class).setup();
    }

    @Test
    public void alipayOrderSignedByTheServerThenPaidOrFailedWithItsStatus() throws Exception {
        PayActivity act = open();
        // 服务器没有订单
        click(act, R.id.btn_pay_alipay);
        // With no signed order on the server, the status shows the server-error text and the
        // analytics event records it.
        waitFor(act, "服务器异常");
        assertTrue(hasEventValue("523D3D653EA86FD6A542E26AC53C96F4", "服务器返回数据异常"));

        // This signed string must reach PayTask unchanged, as checked at lastOrder.
        StubServer.data.put("pay.ali_sign", "app_id=a-1&sign=S1");
        PayTask.resultStatus = "4000";
        click(act, R.id.btn_pay_alipay);
        // A non-success Alipay status is shown after the "支付失败 " prefix.
        waitFor(act, "支付失败 4000");
        assertEquals("app_id=a-1&sign=S1", PayTask.lastOrder);
        // The order request carries the three goods fields plus platform "2".
        Map<String, String> sent = StubServer.received.get("/pay/ali_order");
        assertEquals("g-1", sent.get("goods_uuid"));
        assertEquals("6.00", sent.get("price"));
        assertEquals("a-1", sent.get("app_id"));
        assertEquals("2", sent.get("platform"));
        assertTrue(hasEventValue("523D3D653EA86FD6A542E26AC53C96F4", "成功"));

        // "9000" leads to the success status and finishes the activity.
        PayTask.resultStatus = "9000";
        click(act, R.id.btn_pay_alipay);
        waitFor(act, "支付成功");
        assertTrue(act.isFinishing());
    }

    @Test
    public void cancelledOrderRequestOpensNoPaySheet() throws Exception {
        StubServer.data.put("pay.ali_sign", "app_id=a-1&sign=S1");
        PayTask.resultStatus = "9000";
        // The controller is kept so the activity can be destroyed right after the click.
        ActivityController<PayActivity> controller = controller();
        waitForGoods(controller.get());
        click(controller.get(), R.id.btn_pay_alipay);
        // The activity is destroyed before the order request's answer has been handled.
        controller.pause().stop().destroy();
        // About 300 ms of main-looper idling gives any late answer the chance to run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A null lastOrder shows PayTask was never given the order.
        assertNull(PayTask.lastOrder);
    }

    @Test
    public void baiduWalletOrderSignedOnTheDeviceThenSuccessCancelOrFail() throws Exception {
        PayActivity act = open();
        // 服务器没有订单：失败
        click(act, R.id.btn_pay_baidu);
        // The expected text keeps its trailing space. With no order there is no status code after
        // it, and the wallet is never called.
        waitFor(act, "支付失败 ");
        assertTrue(hasEventValue("9AAF9B036D5403215F2125A04EF61997", "服务器返回订单异常"));
        assertNull(BaiduWallet.lastPayInfo);

        StubServer.data.put("pay.baidu_order", BAIDU_ORDER);
        // Result code 6 gives the failure status. Below, 2 gives a cancel that keeps the screen
        // open, and 0 gives success and finishes the activity.
        BaiduWallet.resultCode = 6;
        click(act, R.id.btn_pay_baidu);
        waitFor(act, "支付失败 ");
        assertTrue(hasEventValue("073BA9E9FE2EAADF9260915D92AF9D94", "支付失败:支付错误"));
        // 签名用原文（UTF-8）的商品名，发给钱包的是GBK编码
        String sign = new BaiduPayProcessor(null).signParams(new String[]{"service_code=1", "sp_no=sp",
                "order_create_time=20240101", "order_no=o-1", "goods_name=Café去广告", "goods_desc=去广告",
                "goods_url=http://r", "total_amount=600", "currency=1", "return_url=http://r", "pay_type=2",
                "input_charset=1", "version=2", "sign_method=1"});
        // The pay info is the assertion message, so a failure prints it.
        assertTrue(BaiduWallet.lastPayInfo, BaiduWallet.lastPayInfo.startsWith("service_code=1&sp_no=sp&"));
        assertTrue(BaiduWallet.lastPayInfo.contains("&goods_name=Caf%A8%A6%C8%A5%B9%E3%B8%E6&"));
        // The signature is the last parameter.
        assertTrue(BaiduWallet.lastPayInfo.endsWith("&sign=" + sign));

        BaiduWallet.resultCode = 2;
        click(act, R.id.btn_pay_baidu);
        waitFor(act, "支付取消");
        assertFalse(act.isFinishing());

        BaiduWallet.resultCode = 0;
        click(act, R.id.btn_pay_baidu);
        waitFor(act, "支付成功");
        assertTrue(act.isFinishing());
    }

    /**
     * 付费去广告验证通过（8410）后打开支付界面
     */
    private PayActivity open() throws Exception {
        PayActivity act = controller().get();
        waitForGoods(act);
        return act;
    }

    private ActivityController<PayActivity> controller() {
        // The first and third arguments are passed as they stand. 8410 is the request that leads
        // to PayActivity.
        VerifyPao.showVerify(7, 8410, "付费去广告");
        ShadowActivity shadow = shadowOf(main.get());
        // The verify activity is never run. Its intent is only used to hand RESULT_OK straight
        // back to Main.
        ShadowActivity.IntentForResult verify = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(verify.intent, Activity.RESULT_OK, null);
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // PayActivity is built from Main's intent, so it gets whatever extras Main put there.
        return Robolectric.buildActivity(PayActivity.class, pay).setup();
    }

    private static void waitForGoods(PayActivity act) throws Exception {
        // Waits up to 500 × 10 ms, about 5 s, for the goods request to reach the server.
        for (int i = 0; i < 500 && StubServer.received.get("/pay/goods") == null; i++) {
            Thread.sleep(10);
        }
        // Then the main looper is idled twenty times so the goods answer is applied to the screen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void click(PayActivity act, int id) {
        ((TextView) act.findViewById(R.id.tv_pay_status)).setText("");
        act.findViewById(id).performClick();
    }

    private static void waitFor(PayActivity act, String status) throws Exception {
        TextView view = (TextView) act.findViewById(R.id.tv_pay_status);
        // Polls for about 5 s. The assertEquals after the loop reports the text actually shown.
        for (int i = 0; i < 500 && !status.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(status, view.getText().toString());
    }
}
