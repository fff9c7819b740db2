/*
 * Opens the share board for a share request that arrives as JSON, then carries out the entry the
 * user picks. shareFromJson parses the request, builds the board config, web media and platform
 * list, and opens a ShareAction on the current activity, reporting the board as opened. The board
 * listener routes a click either to the browser or to a per-platform share guarded by an install
 * check. Statistics go out by posting the one shared actionBean on RxBus under SHARE_ACTION with a
 * platform code and an action code. Closing is requested by posting CLOSE_SHARE_BOARD. The
 * singleton keeps action, actionBean, url and isAddBrowser from the last shareFromJson, and the
 * click and result listeners read them later.
 */
package com.jalnoren.plugin.umengshare.share;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.jalnoren.app.App;
import com.jalnoren.bean.ShareActionBean;
import com.jalnoren.bean.ShareDataBean;
import com.jalnoren.plugin.umengshare.R;
import com.jalnoren.plugins.pao.UmengSharePao;
import com.jalnoren.utils.RxBus;
import com.jalnoren.utils.ShellCmdBuilder;
import com.jalnoren.utils.ToastUtil;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :  友盟分享辅助类
 */
public class ShareHelper {
    /**
     * The ShareAction of the latest board; the click listener sets the platform on it and shares.
     */
    private ShareAction action;
    /**
     * Reused across shares and changed before each post. postShareAction and postBoardAction rely
     * on shareFromJson having created it.
     */
    private ShareActionBean actionBean;
    /**
     * Page url of the current share, opened by openBrowser.
     */
    private String url;
    /**
     * Set while choosing the platforms of the current share.
     */
    private boolean isAddBrowser;

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ShareHelper INSTANCE = new ShareHelper();
    }

    public void shareFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // 将从H5带过来的分享数据转化成对应的分享数据对象
        ShareDataBean dataBean = new Gson().fromJson(json, ShareDataBean.class);
        // Created once; later calls only overwrite its fields.
        if (actionBean == null) {
            actionBean = new ShareActionBean();
        }
        // 分享弹窗的全部动作
        actionBean.setShareFromJs(dataBean.isShareFromJs());
        // 分享的页面
        url = dataBean.getUrl();
        // Returns without a board when the url is missing, after actionBean has already been
        // updated.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //分享弹窗配置
        ShareBoardConfig config = buildBoardConfig(dataBean);
        // 填充分享的内容
        UMWeb web = buildWebMedia(dataBean);
        //创建分享平台
        isAddBrowser = false;
        // isAddBrowser was reset just above because getShareMedias sets it as a side effect. The
        // default set always turns it on; a tag list turns it on only when it contains "100".
        SHARE_MEDIA[] platforms = getShareMedias(dataBean);
        // The board is tied to whichever activity App.get().curActivity holds at call time.
        action = new ShareAction(App.get().curActivity);
        // 分享弹窗样式
        action.setDisplayList(platforms)//
                .setShareboardclickCallback(boardClickListener)//
                .withMedia(web);
        // The custom button uses the same text that boardClickListener compares with mShowWord to
        // recognise a browser click.
        if (isAddBrowser) {
            action.addButton("umeng_sharebutton_browser", "umeng_sharebutton_browser", "iv_umeng_sharebutton_browser", "iv_umeng_sharebutton_browser");
        }
        // 开启分享
        action.open(config);
        // 分享dialog弹出动作
        postBoardAction("3");
    }

    private SHARE_MEDIA[] getShareMedias(ShareDataBean dataBean) {
        // An empty list and "0" both mean the default set. E.g. "1,3,100" yields WEIXIN and QQ
        // plus the browser button.
        if (TextUtils.isEmpty(dataBean.getShareTagList())) {
            return getDefaultMedias();
        }
        String tagList = dataBean.getShareTagList();
        if (TextUtils.equals("0", dataBean.getShareTagList())) {
            return getDefaultMedias();
        }
        return parseMedias(tagList);
    }

    private SHARE_MEDIA[] parseMedias(String tagList) {
        try {
            String[] tags = tagList.split(",");
            List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
            // Tags without a mapping, such as "9", are skipped; any exception while parsing falls
            // back to the default set.
            for (String tag : tags) {
                if (TextUtils.equals("100", tag)) {
                    // 添加浏览器
                    isAddBrowser = true;
                } else if (toMedia(tag) != null) {
                    list.add(toMedia(tag));
                }
            }
            return toMediaArray(list);
        } catch (Exception e) {
            return getDefaultMedias();
        }
    }

    private SHARE_MEDIA toMedia(String tag) {
        SHARE_MEDIA media = null;
        // These tag codes match those of getPlatformCode, so a board tag and its report use the
        // same number.
        switch (tag) {
            case "1":
                media = SHARE_MEDIA.WEIXIN;
                break;
            case "2":
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "3":
                media = SHARE_MEDIA.QQ;
                break;
            case "4":
                media = SHARE_MEDIA.QZONE;
                break;
            case "5":
                media = SHARE_MEDIA.SINA;
                break;
        }
        return media;
    }

    private SHARE_MEDIA[] getDefaultMedias() {
        // The default set always includes the browser button. Each platform group is added only
        // when dataComplete returns true for its index, so if none does, the board holds only the
        // browser button.
        isAddBrowser = true;
        List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
        if (UmengSharePao.dataComplete(3)) {
            list.add(SHARE_MEDIA.WEIXIN);
            list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (UmengSharePao.dataComplete(2)) {
            list.add(SHARE_MEDIA.QQ);
            list.add(SHARE_MEDIA.QZONE);
        }
        if (UmengSharePao.dataComplete(1)) {
            list.add(SHARE_MEDIA.SINA);
        }
        return toMediaArray(list);
    }

    @NonNull
    private SHARE_MEDIA[] toMediaArray(List<SHARE_MEDIA> list) {
        int size = list.size();
        SHARE_MEDIA[] array = new SHARE_MEDIA[size];
        for (int i = 0; i < size; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    private ShareBoardConfig buildBoardConfig(ShareDataBean dataBean) {
        ShareBoardConfig boardConfig = new ShareBoardConfig();
        // Falls back to a fixed title when the request gives none.
        if (TextUtils.isEmpty(dataBean.getTitle())) {
            boardConfig.setTitleText("懂得分享的人最美");
        } else {
            boardConfig.setTitleText(dataBean.getTitle());
        }
        boardConfig.setIndicatorVisibility(true);
        boardConfig.setCancelButtonText("取消");
        // Dismissal both asks for the board to close via the bus and reports action "0" under the
        // board code.
        boardConfig.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeShareBoard();
                // 分享框关闭的动作
                postBoardAction("0");
            }
        });
        return boardConfig;
    }

    /**
     * 填充分享的内容
     *
     * @param jsBean json对象
     * @return umweb对象
     */
    private static UMWeb buildWebMedia(ShareDataBean jsBean) {
        // The link target is the request url. The thumb comes from the image url when given, else
        // from the bundled default drawable. An empty title becomes "" and an empty description
        // becomes a fixed text.
        UMWeb web = new UMWeb(jsBean.getUrl());
        UMImage image;
        if (!TextUtils.isEmpty(jsBean.getImageUrl())) {
            image = new UMImage(App.get(), jsBean.getImageUrl());
        } else {
            image = new UMImage(App.get(), R.drawable.iv_default_thumb);
        }
        web.setThumb(image);
        web.setTitle(!TextUtils.isEmpty(jsBean.getWebViewTitle()) ? jsBean.getWebViewTitle() : "");
        web.setDescription(!TextUtils.isEmpty(jsBean.getDescription()) ? jsBean.getDescription() : "分享来自快乐乐园，3.5亿家庭用户的选择");
        return web;
    }

    private ShareBoardlistener boardClickListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
            UMShareAPI ushare = UMShareAPI.get(App.get());
            // The custom browser button is recognised by its show word and handled before any
            // platform routing.
            if (snsPlatform.mShowWord.equals("umeng_sharebutton_browser")) {
                // 选择浏览器
                openBrowser();
                return;
            }
            // 发送分享动作
            String tag = platform.name();
            // QQ/QZONE and WEIXIN/WEIXIN_CIRCLE each share one handler. Any other platform is
            // shared directly, without an install check or click report.
            switch (tag) {
                case "QQ":
                case "QZONE":
                    shareToQQ(platform, ushare);
                    break;
                case "WEIXIN":
                case "WEIXIN_CIRCLE":
                    shareToWeixin(platform, ushare);
                    break;
                case "SINA":
                    shareToWeibo(platform, ushare);
                    break;
                default:
                    action.setPlatform(platform).setCallback(shareResultListener).share();
                    break;
            }
        }
    };

    /**
     * 打开浏览器
     */
    private void openBrowser() {
        // Uses the shell route when ShellCmdBuilder allows it, otherwise a VIEW intent started
        // from the current activity. Either way, tag "100" is reported as clicked.
        if (ShellCmdBuilder.isCmdStartActivity()) {
            // 执行shell命令，启动系统浏览器
            ShellCmdBuilder.get()
                    .setAction("android.intent.action.VIEW")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataUri(url)
                    .execShellCmd();
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            App.get().curActivity.startActivity(intent);
        }
        postShareAction("100");
    }

    /**
     * 微博分享
     *
     * @param share_media 微博标志
     * @param ushare      分享接口
     */
    private void shareToWeibo(SHARE_MEDIA share_media, UMShareAPI ushare) {
        // The click is reported before the install check, so it counts even when the client is
        // missing and the board is closed instead.
        postShareAction("5");
        // 检查是否安装新浪客户端
        if (ushare.isInstall(App.get().curActivity, SHARE_MEDIA.SINA)) {
            action.setPlatform(share_media)//
                    .setCallback(shareResultListener)//
                    .share();
        } else {
            ToastUtil.showToastShort("请安装新浪客户端");
            // 关闭分享框
            closeShareBoard();
        }
    }

    /**
     * QQ分享
     *
     * @param share_media QQ标志
     * @param ushare      分享接口
     */
    private void shareToQQ(SHARE_MEDIA share_media, UMShareAPI ushare) {
        recordQqShare(share_media);
        // The check always targets QQ, for QZONE shares as well.
        if (ushare.isInstall(App.get().curActivity, SHARE_MEDIA.QQ)) {
            action.setPlatform(share_media).setCallback(shareResultListener).share();
        } else {
            ToastUtil.showToastInBottom("请安装QQ客户端");
            // 关闭分享框
            closeShareBoard();
        }
    }

    /**
     * 微信分享
     *
     * @param share_media 微信标志
     * @param ushare      分享api
     */
    private void shareToWeixin(SHARE_MEDIA share_media, UMShareAPI ushare) {
        // 埋点记录------------------------------------------------------------
        recordWeixinShare(share_media);
        // WEIXIN_CIRCLE shares are also checked against the WEIXIN client.
        if (ushare.isInstall(App.get().curActivity, SHARE_MEDIA.WEIXIN)) {
            action.setPlatform(share_media)//
                    .setCallback(shareResultListener)//
                    .share();
        } else {
            ToastUtil.showToastInBottom("请安装微信客户端");
            // 关闭分享框
            closeShareBoard();
        }
    }

    private UMShareListener shareResultListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // WEIXIN_FAVORITE only gets its own toast. getPlatformCode has no code for it, so
            // reportSuccess posts nothing for it.
            if (share_media.name().equals(SHARE_MEDIA.WEIXIN_FAVORITE.name())) {
                ToastUtil.toastShort("收藏成功了");
            } else {
                ToastUtil.toastShort("分享成功了");
            }
            reportSuccess(share_media);
            closeShareBoard();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.toastShort("分享失败了");
            closeShareBoard();
            reportError(share_media);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.toastShort("分享取消了");
            closeShareBoard();
            reportCancel(share_media);
        }
    };

    /**
     * 埋点统计取消
     *
     * @param share_media 平台
     */
    private void reportCancel(SHARE_MEDIA share_media) {
        String platform = getPlatformCode(share_media);
        // Platforms without a code, or calls made before any shareFromJson, post nothing; action
        // "0" marks a cancel.
        if (TextUtils.isEmpty(platform) || actionBean == null) {
            return;
        }
        actionBean.setPlatform(platform);
        actionBean.setAction("0");
        RxBus.get().post("SHARE_ACTION", actionBean);
    }

    /**
     * 埋点统计失败
     *
     * @param share_media 平台
     */
    private void reportError(SHARE_MEDIA share_media) {
        // Action "2" marks a failure.
        String platform = getPlatformCode(share_media);
        if (TextUtils.isEmpty(platform) || actionBean == null) {
            return;
        }
        actionBean.setPlatform(platform);
        actionBean.setAction("2");
        RxBus.get().post("SHARE_ACTION", actionBean);
    }

    /**
     * 埋点统计成功
     *
     * @param share_media 平台
     */
    private void reportSuccess(SHARE_MEDIA share_media) {
        // Action "1" marks a success.
        String platform = getPlatformCode(share_media);
        if (TextUtils.isEmpty(platform) || actionBean == null) {
            return;
        }
        actionBean.setPlatform(platform);
        actionBean.setAction("1");
        RxBus.get().post("SHARE_ACTION", actionBean);
    }

    private String getPlatformCode(SHARE_MEDIA share_media) {
        // The empty string for unmapped platforms is what the report methods check before posting.
        String platform = "";
        String name = share_media.name();
        switch (name) {
            case "WEIXIN":
                platform = "1";
                break;
            case "WEIXIN_CIRCLE":
                platform = "2";
                break;
            case "QQ":
                platform = "3";
                break;
            case "QZONE":
                platform = "4";
                break;
            case "SINA":
                platform = "5";
                break;
        }
        return platform;
    }

    /**
     * 微信记录
     *
     * @param share_media 平台分类标志
     */
    private void recordWeixinShare(SHARE_MEDIA share_media) {
        // WEIXIN gives "1". The only other caller value, WEIXIN_CIRCLE, gives "2".
        if (share_media.name().equals(SHARE_MEDIA.WEIXIN.name())) {
            postShareAction("1");
        } else {
            postShareAction("2");
        }
    }

    /**
     * QQ记录
     *
     * @param share_media 平台分类标志
     */
    private void recordQqShare(SHARE_MEDIA share_media) {
        // QQ gives "3". The only other caller value, QZONE, gives "4".
        if (share_media.name().equals(SHARE_MEDIA.QQ.name())) {
            postShareAction("3");
        } else {
            postShareAction("4");
        }
    }

    /**
     * 分享动作的统计
     */
    private void postShareAction(String shareType) {
        // 点击了分享框中的各个分享平台
        actionBean.setPlatform(shareType);
        // Action "3" marks a click on a board entry; the platform is the tag code, or "100" for
        // the browser.
        actionBean.setAction("3");
        RxBus.get().post("SHARE_ACTION", actionBean);
    }

    /**
     * 关闭分享的对话框
     */
    private void closeShareBoard() {
        // Only posts the request; closing the window is left to subscribers of CLOSE_SHARE_BOARD.
        RxBus.get().post("CLOSE_SHARE_BOARD", true);
    }

    /**
     * 分享框弹出/关闭的动作统计
     */
    private void postBoardAction(String action) {
        // Platform "1000" is used only for the board itself: action "3" when it opens and "0" when
        // it is dismissed.
        actionBean.setPlatform("1000");
        actionBean.setAction(action);
        RxBus.get().post("SHARE_ACTION", actionBean);
    }

}
