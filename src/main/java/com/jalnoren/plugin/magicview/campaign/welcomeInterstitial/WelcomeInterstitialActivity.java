/*
 * Shows the cached welcome campaign image and closes on tap. Every path through finish posts an
 * event that tells the startup window flow to continue.
 */
package com.jalnoren.plugin.magicview.campaign.welcomeInterstitial;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugin.magicview.c.WindowLinksManager;
import com.jalnoren.plugin.magicview.campaign.b.CampaignCache;
import com.jalnoren.utils.RxBus;

/**
 * 欢迎页活动插屏：显示已缓存的欢迎页活动图片，点击关闭
 */
public class WelcomeInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        CampaignBean campaign = CampaignCache.getInstance().getCampaignByType(CampaignCache.TYPE_WELCOME);
        // Without a cached welcome campaign the view stays empty, but a tap still closes the page
        // and continues the flow.
        if (campaign != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(campaign.getImgPath()));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(imageView);
    }

    @Override
    public void finish() {
        // Posting from finish rather than from the click means the event is sent whether the page
        // closes by tap or by any other finish call.
        super.finish();
        // 通知启动流程继续
        RxBus.get().post(WindowLinksManager.EVENT_START_WINDOWS, WindowLinksManager.EVENT_FINISH_CAMPAIGN);
    }
}
