/*
 * Main-screen plugin that builds its overlay on the first resume, then tracks pause and resume to
 * restart the friends animation. The overlay adds a parent-center button, a friends animation
 * controller and a startup window manager. When the window flow ends, goBackToHomePage marks the
 * home page, drops the window events and plays the main animation. onDestroy clears this state, so
 * the next main screen is set up again, while campaigns load once at create time.
 */
package com.jalnoren.plugin.magicview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.magicview.animation.LittleFriendsSvgaController;
import com.jalnoren.plugin.magicview.b.ParentCenterButton;
import com.jalnoren.plugin.magicview.c.WindowLinksManager;
import com.jalnoren.plugin.magicview.campaign.b.CampaignCache;

/**
 * 主界面插件：家长中心按钮、启动窗口流程和小伙伴动画
 */
public class PluginMagicView extends BasePlugin {

    /** 主界面初始化的时间，之后2秒内不播放动画 */
    public static long initMagicViewTime;

    /** 是否在游戏中，游戏中不播放动画和声音 */
    public static boolean isAtGame;

    private LittleFriendsSvgaController littleFriendsController;

    private WindowLinksManager windowLinksManager;

    /**
     * Set once the startup window flow has finished; checked right after the window manager is
     * built.
     */
    private boolean atHomePage;

    /** 暂停过：恢复会通知两次插件，只在暂停之后的第一次恢复重新播放 */
    private boolean paused;

    @Override
    public void onCreate() {
        // 启动时拉取活动，欢迎页活动图片在启动流程走到之前缓存好
        CampaignCache.getInstance().loadCampaigns();
    }

    @Override
    public void onResume(Activity activity) {
        // A null controller means no overlay exists yet, either on first launch or after
        // onDestroy.
        if (littleFriendsController == null) {
            // 主界面已准备好
            initMagicView(activity);
        } else if (paused) {
            paused = false;
            littleFriendsController.startAnimations();
        }
    }

    @Override
    public void onPause() {
        if (littleFriendsController != null) {
            paused = true;
            littleFriendsController.onStopEvent();
        }
    }

    /**
     * 主界面销毁：放开它的视图，再次启动时为新的主界面重新设置
     */
    @Override
    public void onDestroy() {
        if (windowLinksManager != null) {
            windowLinksManager.unregisterEvents();
        }
        littleFriendsController = null;
        windowLinksManager = null;
        atHomePage = false;
        paused = false;
    }

    private void initMagicView(Activity activity) {
        initMagicViewTime = System.currentTimeMillis();
        View magicView = View.inflate(activity, R.layout.magic_view, null);
        activity.addContentView(magicView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new ParentCenterButton((ImageView) magicView.findViewById(R.id.iv_parent_center)).show();
        littleFriendsController = new LittleFriendsSvgaController((LinearLayout) magicView.findViewById(R.id.little_friends_container));
        littleFriendsController.loadSvga();
        // Built after the controller exists, because an empty window flow can call
        // goBackToHomePage from this constructor, and that method uses the controller.
        windowLinksManager = new WindowLinksManager(this);
        // 没有要显示的窗口时，流程在构造中已走完
        if (atHomePage) {
            // In that case the field was still null while goBackToHomePage ran, so its own
            // unregister was skipped and is done here.
            windowLinksManager.unregisterEvents();
        }
    }

    /**
     * 启动窗口都关闭后回到主界面，播放主动画
     */
    public void goBackToHomePage() {
        atHomePage = true;
        if (windowLinksManager != null) {
            windowLinksManager.unregisterEvents();
        }
        littleFriendsController.playMainAnimation();
    }

    /**
     * Ignored until the overlay and its controller exist.
     */
    public void playAnimationByType(int type, String str) {
        if (littleFriendsController != null) {
            littleFriendsController.playAnimationByType(type, str);
        }
    }
}
