/*
 * Checks four small libraries through their public calls: an alert built from string resource
 * names, and wrapped result callbacks that track a pending count. It also checks parsing of a
 * code, msg and data JSON reply, and layout helpers that scale design sizes by the screen. Dialog
 * work goes through the main looper, so the tests drain it before checking.
 */
package com.jalnoren.libs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elravik.callback.ElraVikHelper;
import com.elravik.callback.ResultCallback;
import com.elravik.framework.ElraVikFramework;
import com.jalnoren.app.App;
import com.sdk.net.api.common.result.ApiResult;
import com.taldavex.magina.autolayout.AutoLayoutConfig;
import com.taldavex.magina.autolayout.layout.AutoLayoutUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small libraries: elravik alert dialog and callback wrappers, ApiResult, AutoLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallLibrariesTest {

    @Test
    public void alertShowsStringsLookedUpByNameWithAnOkButton() {
        ElraVikFramework.init(App.get());
        ElraVikFramework.showAlert("app_name", "app_name");
        // showAlert posts the dialog to the main looper, so nothing is showing until the looper is
        // idled.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Both arguments are resource names; "app_name" resolves to the same text for the title
        // and the message.
        assertEquals("Jalnoren", shadowOf(dialog).getTitle().toString());
        assertEquals("Jalnoren", shadowOf(dialog).getMessage().toString());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button dismisses the dialog, again through the main looper.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrappedCallbackPassesResultOnThenRunsTheHook() {
        final List<String> seen = new ArrayList<>();
        ResultCallback caller = new ResultCallback() {
            @Override
            public void onSuccess() {
                seen.add("success, pending " + ElraVikHelper.getPending());
            }

            @Override
            public void onError(String message) {
                seen.add(message + ", pending " + ElraVikHelper.getPending());
            }
        };
        ResultCallback a = ElraVikHelper.wrapA(caller);
        ResultCallback c = ElraVikHelper.wrapC(caller);
        // Each wrap raises the pending count by one before any result arrives.
        assertEquals(2, ElraVikHelper.getPending());
        a.onSuccess();
        c.onError("timeout");
        assertEquals(0, ElraVikHelper.getPending());
        // The caller sees pending 2 in onSuccess and 1 in onError. Each wrapper therefore passes
        // the result on first and only then runs its hook, which lowers the count, ending at 0.
        assertEquals("[success, pending 2, timeout, pending 1]", seen.toString());
    }

    @Test
    public void apiResultParsesCodeMsgDataAndKeepsWhatWasReadOnBadJson() {
        ApiResult ok = ApiResult.fromJson("{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"id\":7}}");
        assertEquals("0", ok.getCode());
        assertEquals("ok", ok.getMsg());
        assertEquals(7, ok.getData().getJson().optInt("id"));

        ApiResult noData = ApiResult.fromJson("{\"code\":\"500\",\"msg\":\"fail\",\"data\":\"x\"}");
        assertEquals("500", noData.getCode());
        assertEquals("fail", noData.getMsg());
        // A data value that is not a JSON object gives null data, while code and msg still parse.
        assertNull(noData.getData());

        ApiResult broken = ApiResult.fromJson("{\"code\":");
        // Malformed JSON still yields an object; fields that were not read stay null.
        assertNull(broken.getCode());
        assertNull(ApiResult.fromJson("error").getMsg());
    }

    @Test
    @Config(qualifiers = "w1334dp-h750dp-land-xhdpi")
    public void autoLayoutScalesByTheScreenAgainstTheDesignSize() {
        // 设计尺寸1334x750，屏幕2668x1500像素
        assertEquals(2f, AutoLayoutConfig.getScale(), 0.001f);

        FrameLayout parent = new FrameLayout(App.get());
        TextView tip = new TextView(App.get());
        parent.addView(tip, new FrameLayout.LayoutParams(10, 10));
        // Width, height, left margin and top margin, then two zeros, all in design units. At scale
        // 2 they become 80→160, 42.3→84.6, rounded to 85, 1192→2384 and 666→1332.
        AutoLayoutUtil.setFrameSizeAndMargins(tip, 80, 42.3f, 1192, 666, 0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tip.getLayoutParams();
        assertEquals(160, lp.width);
        assertEquals(85, lp.height);
        assertEquals(2384, lp.leftMargin);
        assertEquals(1332, lp.topMargin);

        AutoLayoutUtil.setTextSize(tip, 30);
        // Text size 30 scales to 60 pixels.
        assertEquals(60f, tip.getTextSize(), 0.001f);
        AutoLayoutUtil.setPadding(tip, 1, 2, 3, 4);
        // Each padding value doubles: the fourth value 4 becomes bottom 8, and the first value 1
        // becomes left 2.
        assertEquals(8, tip.getPaddingBottom());
        assertEquals(2, tip.getPaddingLeft());

        // 宽为0时保留原值
        View pause = new View(App.get());
        pause.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        AutoLayoutUtil.setRelativeSize(pause, 0, 750 - 168);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pause.getLayoutParams().width);
        // A height of 750 - 168 = 582 design units becomes 1164 pixels.
        assertEquals(1164, pause.getLayoutParams().height);
    }
}
