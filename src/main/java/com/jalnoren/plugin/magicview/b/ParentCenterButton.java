/*
 * Wraps an image view as the parent-center entry button. It starts hidden, and show() reveals it
 * only when MagicViewConfig allows the button, sending a display event each time. A touch listener
 * scales the view while it is pressed. On release it requests a parent-center ad, opens the
 * verification step and sends a click event.
 */
package com.jalnoren.plugin.magicview.b;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.magicview.common.MagicViewConfig;
import com.jalnoren.plugin.magicview.common.MagicViewInfo;
import com.jalnoren.plugin.parentcenter.PluginParentCenter;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.plugins.pao.VerifyPao;

/**
 * 描述：家长中心按钮
 */
public class ParentCenterButton {

    private ImageView button;

    private Context context;

    public ParentCenterButton(ImageView btn) {
        this.button = btn;
        // Hidden from construction, so the button stays invisible until a caller invokes show().
        button.setVisibility(View.GONE);
        context = btn.getContext();
        setupTouchListener();
    }

    private void setupTouchListener() {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press scales the view to 1.1, and both ACTION_UP and ACTION_CANCEL restore
                // 1.0. Only ACTION_UP fires the ad, verification and event, so a cancelled gesture
                // triggers nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setScaleX(1.1F);
                    view.setScaleY(1.1F);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setScaleX(1.0F);
                    view.setScaleY(1.0F);
                    BBAdSystemPao.requestParentCenterAd();
                    VerifyPao.showVerify(2, PluginParentCenter.REQUEST_VERIFY, "家长中心");
                    UmPao.sendEventWithMap("22A85E02FCB8911F432EBF38FE4227C0", "欢迎页面", MagicViewInfo.toMap());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setScaleX(1.0F);
                    view.setScaleY(1.0F);
                }
                // Returning true consumes every event, which keeps up and cancel events arriving
                // after the down. The view's own click handling never runs, so any OnClickListener
                // set on it would not fire.
                return true;
            }
        });
    }

    public void show() {
        // When the config disables the button, show() hides it instead and sends no display event.
        if(!MagicViewConfig.isButtonEnabled()) {
            hide();
            return;
        }
        button.setVisibility(View.VISIBLE);
        UmPao.sendEventWithMap("723EAF9CB939EC29E99B02742C3FD6B5", "欢迎页面", MagicViewInfo.toMap());
    }

    public void hide() {
        button.setVisibility(View.GONE);
    }
}
