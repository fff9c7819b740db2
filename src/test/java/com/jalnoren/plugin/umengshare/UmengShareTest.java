/*
 * Drives the share board of the umengshare plugin under Robolectric. The board is opened either
 * from a JSON string through ShareHelper.shareFromJson or through the engine's system/shareOne
 * route, and the tests then read its rows and click them. setUp subscribes to the RxBus topics
 * SHARE_ACTION and CLOSE_SHARE_BOARD, and both subscribers append to one shared events list in
 * arrival order: action beans as their Gson JSON and closes as the word close. Tests compare that
 * list with strings built by event(). The board is the latest PopupWindow once the main looper is
 * idled, and each child of its content view is read as a TextView row.
 */
package com.jalnoren.plugin.umengshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.plugin.umengshare.share.ShareHelper;
import com.jalnoren.utils.RxBus;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share board (umengshare): from H5 JSON and from the engine route, results and board events on RxBus.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengShareTest {

    private Main main;
    /**
     * Every posting on either share topic, in arrival order; cleared mid-test where only later
     * events matter.
     */
    private final List<String> events = new ArrayList<>();
    private Observable<Object> actions;
    private Observable<Object> closes;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Subscribing before any share call lets the event posted when the first board opens reach
        // the list.
        actions = RxBus.get().register("SHARE_ACTION", Object.class);
        actions.subscribe(new Action1<Object>() {
            @Override
            public void call(Object bean) {
                events.add(new Gson().toJson(bean));
            }
        });
        closes = RxBus.get().register("CLOSE_SHARE_BOARD", Object.class);
        closes.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                events.add("close");
            }
        });
    }

    @After
    public void tearDown() {
        // Unregistering stops these subscribers from receiving postings made in later tests.
        RxBus.get().unregister("SHARE_ACTION", actions);
        RxBus.get().unregister("CLOSE_SHARE_BOARD", closes);
    }

    /**
     * Builds the JSON Gson is expected to give for an action bean, with fields in the order
     * shareFromJs, platform, action; event("3","1",false) gives
     * {"shareFromJs":false,"platform":"3","action":"1"}, and a different field order would make
     * the string comparisons fail.
     */
    private static String event(String platform, String action, boolean fromJs) {
        return "{\"shareFromJs\":" + fromJs + ",\"platform\":\"" + platform + "\",\"action\":\"" + action + "\"}";
    }

    private static PopupWindow board() {
        // Idling the main looper first lets a board posted to the main thread show before the
        // latest PopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(App.get()).getLatestPopupWindow();
    }

    private static List<String> texts(PopupWindow board) {
        List<String> texts = new ArrayList<>();
        // Rows come back title first and cancel last, which is the order the asserted lists
        // follow.
        ViewGroup content = (ViewGroup) board.getContentView();
        for (int i = 0; i < content.getChildCount(); i++) {
            texts.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void tap(PopupWindow board, String text) {
        ViewGroup content = (ViewGroup) board.getContentView();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (((TextView) child).getText().toString().equals(text)) {
                child.performClick();
                // The click's follow-up work on the main thread runs before the caller looks at
                // events or started activities.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not on the board " + texts(board));
    }

    @Test
    public void shareFromJsonOpensBoardOnCurrentActivity() {
        // Tags 1 to 5 fill the rows WEIXIN to SINA in that order, and tag 100 adds the browser
        // row, which opens the url given here.
        ShareHelper.getInstance().shareFromJson("{\"shareFromJs\":true,\"url\":\"http://127.0.0.1/page\",\"shareTagList\":\"1,2,3,4,5,100\"}");
        PopupWindow board = board();
        assertTrue(board.isShowing());
        assertSame(main, board.getContentView().getContext());
        assertEquals(Arrays.asList("懂得分享的人最美", "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA", "浏览器", "取消"), texts(board));
        // Opening the board posts one action, platform "1000" with action "3", before any tap.
        assertEquals(Arrays.asList(event("1000", "3", true)), events);

        // 浏览器：打开页面，关闭分享框
        tap(board, "浏览器");
        Intent view = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());
        assertFalse(board.isShowing());
        // Tapping the browser row appends a close, a "1000"/"0" action and a "100"/"3" action, in
        // that order, after the opening event.
        assertEquals(Arrays.asList(event("1000", "3", true), "close", event("1000", "0", true), event("100", "3", true)), events);

        // 默认平台：只有参数齐全的平台（这里只有QQ），加浏览器
        App.get().METADATA.putString("QQ_APPID", "1000");
        App.get().METADATA.putString("QQ_APPKEY", "key");
        App.get().METADATA.putString("SINA_APPKEY", "key");
        // The title field replaces the default first row, as "分享" shows; shareFromJs is absent
        // here, unlike the first call.
        ShareHelper.getInstance().shareFromJson("{\"url\":\"http://127.0.0.1/page\",\"title\":\"分享\",\"shareTagList\":\"0\"}");
        // QQ's id and key yield both the QQ and QZONE rows.
        assertEquals(Arrays.asList("分享", "QQ", "QZONE", "浏览器", "取消"), texts(board()));
    }

    @Test
    public void engineShareResultsAndClose() throws Exception {
        String params = new JSONObject().put("platform", 3).put("title", "t").put("text", "d")
                .put("imagePath", "/sdcard/a.png").put("url", "http://127.0.0.1/p").toString();
        // The route's JSON reply must carry code 0; platform 3 puts only the QQ row between the
        // title and cancel rows.
        assertEquals(0, new JSONObject(EngineActivity.callRoute("system", "shareOne", params)).getInt("code"));
        PopupWindow board = board();
        assertEquals(Arrays.asList("懂得分享的人最美", "QQ", "取消"), texts(board));

        // 没有安装QQ
        events.clear();
        // With no QQ package installed, the tap shows the install toast and posts close, two
        // actions, then close again.
        tap(board, "QQ");
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("close", event("1000", "0", false), event("3", "3", false), "close"), events);

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the QQ package lets later taps start an activity for result aimed at it.
        shadowOf(main.getPackageManager()).installPackage(qq);
        // results, toasts and actions are parallel arrays: round i feeds back results[i] and
        // expects toasts[i] and action actions[i], so RESULT_CANCELED gives the cancel toast and
        // action "0".
        int[] results = {Activity.RESULT_OK, Activity.RESULT_FIRST_USER, Activity.RESULT_CANCELED};
        String[] toasts = {"分享成功了", "分享失败了", "分享取消了"};
        String[] actions = {"1", "2", "0"};
        for (int i = 0; i < results.length; i++) {
            // Each round reopens the board through the route, since the previous round's result
            // closed it.
            EngineActivity.callRoute("system", "shareOne", params);
            tap(board(), "QQ");
            ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
            assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
            events.clear();
            shadowOf(main).receiveResult(sent.intent, results[i], null);
            // The result is handled via the main looper, so it is idled before the toast and
            // events are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // 成功先上报再关闭，失败与取消先关闭再上报
            List<String> expected = i == 0 ? Arrays.asList(event("3", actions[i], false), "close")
                    : Arrays.asList("close", event("3", actions[i], false));
            assertEquals(expected, events);
        }
    }

    @Test
    public void engineShareOutcomeReachesTheGame() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        EngineActivity.callRoute("system", "shareOne", "{\"platform\":3,\"title\":\"t\",\"text\":\"d\",\"imagePath\":\"a.png\",\"url\":\"http://127.0.0.1/p\"}");
        // Callbacks gathered before the tap are cleared, so only those caused by the tap and its
        // result remain.
        EngineActivity.gameCallbacks.clear();
        tap(board(), "QQ");
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // 点击与分享框的动作不交给游戏，只有结果：QQ（"3"）成功（"1"）
        assertEquals(1, EngineActivity.gameCallbacks.size());
        assertArrayEquals(new String[]{"SHARE_CALLBACK", "3", "1"}, EngineActivity.gameCallbacks.get(0));
    }

    @Test
    public void laterShareWithoutBrowserShowsNone() {
        ShareHelper.getInstance().shareFromJson("{\"url\":\"http://127.0.0.1/page\",\"shareTagList\":\"5,100\"}");
        PopupWindow board = board();
        assertEquals(Arrays.asList("懂得分享的人最美", "SINA", "浏览器", "取消"), texts(board));
        tap(board, "取消");
        assertFalse(board.isShowing());

        // This request omits tag 100 and its board has no browser row, so the row does not carry
        // over from the earlier share.
        ShareHelper.getInstance().shareFromJson("{\"url\":\"http://127.0.0.1/page\",\"shareTagList\":\"5\"}");
        assertEquals(Arrays.asList("懂得分享的人最美", "SINA", "取消"), texts(board()));
    }
}
