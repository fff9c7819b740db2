/*
 * Plays a character SVGA animation as a queue of frame segments while filling two lists from the
 * server. onCreate inflates the layout, adds a fixed parent-center tip and starts two Retrofit
 * calls: rest titles become plain TextViews, and tips go through addTip. It then queues the
 * animation segments. On each frame, the SVGA callback compares the frame with the current
 * segment's endFrame and jumps to the next segment's startFrame, so the segments play back to back
 * inside one file. onDestroy cancels both calls, stops the animation and clears the handler.
 */
package com.jalnoren.plugin.rest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.rest.R;
import com.jalnoren.plugin.rest.api.RestApiHolder;
import com.jalnoren.plugin.rest.bean.RestBean;
import com.jalnoren.plugin.rest.bean.TipsBean;
import com.jalnoren.plugin.rest.svga.SvgaAnimationRegistry;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 休息页面：小伙伴打招呼后说话，显示休息列表和提示语
 */
public class RestActivity extends Activity {

    /**
     * Asset path handed to SVGAParser; every segment is a frame range within this one file.
     */
    private static final String SVGA_PATH = "svga/rest_qiqi.svga";

    private SVGAImageView svgaImageView;
    private LinearLayout restList;
    private LinearLayout tipsList;

    /**
     * Created with the activity on the main thread, so it posts to the main looper; it defers the
     * jump to the next segment until after onStep returns.
     */
    private final Handler handler = new Handler();
    /**
     * Segments still to play; poll takes from the head, so the order they are added in is the
     * order they play in.
     */
    private final LinkedList<MagicViewSVGAAnimationBean> animationQueue = new LinkedList<>();
    /** 正在播放的动画 */
    public MagicViewSVGAAnimationBean currentAnimation;

    /**
     * Kept in fields so that onDestroy can cancel both requests.
     */
    private Call<BaseRespBean<List<RestBean>>> restCall;
    private Call<BaseRespBean<List<TipsBean>>> tipsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest_activity);
        svgaImageView = findViewById(R.id.rest_svga_image_view);
        restList = findViewById(R.id.rest_list);
        tipsList = findViewById(R.id.rest_tips);
        //跳转家长中心的提示
        addTip(new TipsBean("3", getString(R.string.rest_tip_parent_center), 0, 0));
        loadData();
        playAnimations();
    }

    private void loadData() {
        restCall = RestApiHolder.getRestApi().getRestList(UrlUtil.getBaseUrl() + "rest/list");
        restCall.enqueue(new BBCallback<BaseRespBean<List<RestBean>>>() {
            @Override
            protected void onSuccess(Call<BaseRespBean<List<RestBean>>> call, Response<BaseRespBean<List<RestBean>>> response) {
                BaseRespBean<List<RestBean>> body = response.body();
                // Anything other than status "1" with non-null data is dropped without a message,
                // and the list stays empty.
                if (body == null || !"1".equals(body.getStatus()) || body.getData() == null) {
                    return;
                }
                // Each title becomes one default-styled TextView, appended in the order the
                // response gives.
                for (RestBean rest : body.getData()) {
                    TextView textView = new TextView(RestActivity.this);
                    textView.setText(rest.getTitle());
                    restList.addView(textView);
                }
            }

            @Override
            protected void onFail(String msg) {
                // A failure is only logged; the screen shows no error.
                LogUtil.e("rest list " + msg);
            }
        });
        tipsCall = RestApiHolder.getRestApi().getTips(UrlUtil.getBaseUrl() + "rest/tips");
        tipsCall.enqueue(new BBCallback<BaseRespBean<List<TipsBean>>>() {
            @Override
            protected void onSuccess(Call<BaseRespBean<List<TipsBean>>> call, Response<BaseRespBean<List<TipsBean>>> response) {
                BaseRespBean<List<TipsBean>> body = response.body();
                if (body == null || !"1".equals(body.getStatus()) || body.getData() == null) {
                    return;
                }
                for (TipsBean tip : body.getData()) {
                    // Server tips use the same addTip, so they appear after the fixed
                    // parent-center tip.
                    addTip(tip);
                }
            }

            @Override
            protected void onFail(String msg) {
                LogUtil.e("rest tips " + msg);
            }
        });
    }

    private void addTip(final TipsBean tip) {
        // Inflated with the tips list as parent for its layout params but not attached (false);
        // addView below attaches it.
        View item = getLayoutInflater().inflate(R.layout.item_rest_tip, tipsList, false);
        ((ImageView) item.findViewById(R.id.rest_tip_icon)).setImageResource(tip.getIcon());
        ((TextView) item.findViewById(R.id.rest_tip_title)).setText(tip.getTitle());
        // Only tips whose isToModule is true get a click action, which opens the parent center;
        // the other tips are display only.
        if (tip.isToModule()) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParentCenterPao.showParentCenter();
                }
            });
        }
        // The row takes the list's full width and wraps its height.
        tipsList.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 打招呼、说话开始，然后说话循环、说话结束，每段播到结束帧后接下一段
     */
    private void playAnimations() {
        animationQueue.addAll(SvgaAnimationRegistry.getInstance().getStartAnimations());
        animationQueue.add(SvgaAnimationRegistry.getInstance().getShuohuaLoopAnimation());
        animationQueue.add(SvgaAnimationRegistry.getInstance().getShuohuaEndAnimation());
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
                // Ignores frames while no segment is current and frames before the segment's end;
                // e.g. for a segment ending at frame 40, it advances only when frame 40 or later
                // is reported.
                if (currentAnimation == null || frame < currentAnimation.endFrame) {
                    return;
                }
                // Advances to the next segment; when the queue is empty, playback stops after the
                // last segment.
                currentAnimation = animationQueue.poll();
                if (currentAnimation == null) {
                    svgaImageView.stopAnimation();
                    return;
                }
                // Posted rather than called here, so the jump happens after the current onStep
                // callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passing true keeps playing from startFrame instead of holding on that
                        // frame.
                        svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                    }
                });
            }
        });
        // Parsing runs asynchronously; until it completes, currentAnimation stays null and onStep
        // ignores every frame.
        new SVGAParser(this).parse(SVGA_PATH, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaImageView.setVideoItem(videoItem);
                // The first segment is taken here, not in onStep.
                currentAnimation = animationQueue.poll();
                svgaImageView.stepToFrame(currentAnimation.startFrame, true);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the in-flight requests together with the activity.
        restCall.cancel();
        tipsCall.cancel();
        svgaImageView.stopAnimation();
        // A null token removes every pending runnable, including a queued stepToFrame.
        handler.removeCallbacksAndMessages(null);
    }
}
