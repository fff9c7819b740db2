/*
 * Drives one SVGA character animation inside a container by treating the parsed file as a strip of
 * segments, where each queued bean names a start frame, an end frame and an optional sound.
 * loadSvga must run first: it parses the asset and sets a static loaded flag, and every playback
 * path waits for that flag on a worker thread before posting view work to the handler. Playback
 * requests add beans to a shared queue, and when needsReset is set they first stop sounds, clear
 * the queue and jump to the first new bean. The step callback then advances through the queue and
 * refills it with the breath sequence when it runs dry. Visibility follows MagicViewConfig, and
 * stopAndHide, interruptAnimation or leaving the checked activity hides the view.
 */
package com.jalnoren.plugin.magicview.animation;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.busand4logo.BusAndLogoState;
import com.jalnoren.plugin.magicview.common.MagicViewConfig;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.utils.MediaPlayerUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jonathanfinerty.once.Once;

import org.jetbrains.annotations.NotNull;

/**
 * Description:
 * 负责处理主界面小伙伴动画
 */
public class LittleFriendsSvgaController {

    /**
     * Playback waits until this many milliseconds have passed since
     * PluginMagicView.initMagicViewTime, and an interruption inside this window sets skipNextPlay.
     */
    private static final int STARTUP_DELAY_MS = 2000;
    private final String svgaPath = "svga/qjqiqi_bones.svga";
    private SVGAImageView svgaImageView;
    private View clickView;
    private LinearLayout container;
    /**
     * Beans waiting behind currentAnimation. It is a blocking queue because playMainAnimation
     * clears it from a worker thread while handler runnables and the step callback add to it and
     * poll it.
     */
    private BlockingQueue<MagicViewSVGAAnimationBean> animationQueue = new LinkedBlockingQueue<>();
    /**
     * When true, the next batch posted by playAnimations replaces whatever is playing instead of
     * being appended; it is cleared only after a bean has been started there.
     */
    private boolean needsReset = false;
    private boolean forceNext = false;
    private Context context;
    private PowerManager powerManager;
    /**
     * Ids returned by MediaPlayerUtil for sounds started in playSound, kept so that resets and
     * stopAndHide can stop them.
     */
    private List<Integer> soundIds = new LinkedList<>();
    /**
     * Only the first playMainAnimation call on this instance takes the new-user or open-animation
     * route.
     */
    private boolean firstOpen = true;
    /**
     * 是否跳过下一次播放动画
     */
    private boolean skipNextPlay = false;
    /**
     * Static and volatile because worker threads read it in waitForLoad while the parse callback
     * sets it; once true it stays true for every instance.
     */
    private static volatile boolean svgaLoaded;
    /**
     * The bean playing now; onStep moves on when the reported frame reaches its endFrame.
     */
    private MagicViewSVGAAnimationBean currentAnimation;
    /**
     * Bound to the looper of the thread that constructs the controller; worker threads post all
     * view and queue changes here.
     */
    private Handler handler = new Handler();
    /**
     * Once key that marks the new-user dodge sequence as played for this install.
     */
    private final String newUserOpenKey = "show_new_user_first_open_animation";
    /**
     * Once key whose session state and last-done date decide which open animation plays.
     */
    private final String openAnimationKey = "show_open_animation";
    /**
     * Null until parsing succeeds; the posted runnables return early while it is null.
     */
    private SVGAVideoEntity videoEntity;

    /**
     * Takes both child views from the container and installs the step callback. A click acts only
     * while the animation is running, and then plays the random sequence as a reset through type
     * 21.
     */
    public LittleFriendsSvgaController(LinearLayout container) {
        this.context = container.getContext();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.container = container;
        svgaImageView = container.findViewById(R.id.little_friends_svga_image_view);
        clickView = container.findViewById(R.id.little_friends_svga_image_click_view);
        svgaImageView.setCallback(new SvgaStepCallback());
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (svgaImageView.isAnimating()) {
                    playAnimationByType(21, "");
                }
            }
        });
    }

    /**
     * Parses asynchronously, so nothing can play until onComplete runs; if onError fires nothing
     * is set, and waiting threads give up at the waitForLoad limit.
     */
    public void loadSvga() {
        SVGAParser parser = new SVGAParser(context);
        parser.parse(svgaPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                videoEntity = videoItem;
                videoEntity.setAntiAlias(true);
                // The parsed file's frame rate is stored in AnimationSource.FRAME_RATE, so that
                // the bean frame numbers match this file.
                AnimationSource.FRAME_RATE = videoEntity.getFPS();
                svgaLoaded = true;
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 在SVGA准备好之后才允许显示View
     */
    private void showWhenReady() {
        // Runs on its own thread because waitForLoad sleeps; the view work is then posted to the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForLoad()) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoEntity == null) return;
                        // Assigns the video only when no drawable is set, so a later call keeps
                        // the current drawable and frame.
                        if (svgaImageView.getDrawable() == null) {
                            svgaImageView.setVideoItem(videoEntity);
                        }
                        if (MagicViewConfig.isEnabled()) {
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Ignores null or empty lists. A worker thread waits for the parse and the startup window,
     * then on the handler it either appends the beans, which onStep plays after the current ones,
     * or, with needsReset, stops sounds and the animation, replaces the queue and starts the first
     * bean at once.
     */
    public void playAnimations(final List<MagicViewSVGAAnimationBean> newAnimations) {
        if (newAnimations == null || newAnimations.size() <= 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForLoad()) return;
                while (true) {
                    // Spins with yield instead of sleeping; for example, with init at time T and a
                    // call at T+500 ms, it spins for about 1500 ms.
                    if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < STARTUP_DELAY_MS) {
                        Thread.yield();
                    } else {
                        break;
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoEntity == null) return;
                        // Set by interruptAnimation during the startup window; drops exactly one
                        // posted batch and then clears itself.
                        if (skipNextPlay) {
                            skipNextPlay = false;
                            return;
                        }
                        if (svgaImageView.getDrawable() == null) {
                            svgaImageView.setVideoItem(videoEntity);
                        }
                        if (MagicViewConfig.isEnabled()) {
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.GONE);
                        }
                        if (needsReset) {
                            if (svgaImageView != null) {
                                for (int soundId : soundIds) {
                                    MediaPlayerUtil.getInstance().stopSound(soundId);
                                }
                                soundIds.clear();
                            }
                            svgaImageView.stopAnimation();
                            animationQueue.clear();
                        }
                        animationQueue.addAll(newAnimations);
                        if (needsReset) {
                            // Only in reset mode does playback start here; otherwise onStep picks
                            // up the new beans when the current bean ends.
                            currentAnimation = animationQueue.poll();
                            if (currentAnimation == null) return;
                            // Jumps to the bean's start frame with play turned on, and onStep ends
                            // it at endFrame.
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if(!TextUtils.isEmpty(currentAnimation.getSoundName())){
                                playSound(currentAnimation.getSoundName());
                            }
                            needsReset = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 停止并隐藏view
     */
    public void stopAndHide() {
        // Returns early when the view is already hidden, leaving the queue and the sounds
        // untouched in that case.
        if (container.getVisibility() == View.GONE) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (svgaImageView != null) {
                    svgaImageView.stopAnimation();
                    animationQueue.clear();
                }
                for (int soundId : soundIds) {
                    MediaPlayerUtil.getInstance().stopSound(soundId);
                }
                soundIds.clear();
                container.setVisibility(View.GONE);
            }
        });
    }

    private void playSound(String soundName){
        // Sounds play only while the screen is on, the container is visible and
        // PluginMagicView.isAtGame is false; each returned id is stored so it can be stopped
        // later.
        if (!powerManager.isScreenOn()) return;
        try {
            if (container.getVisibility() == View.GONE) {
                return;
            }
            if (PluginMagicView.isAtGame) {
                return;
            }
            int soundId = MediaPlayerUtil.getInstance().playSound("sound/" + soundName + ".mp3", false);
            soundIds.add(soundId);
        } catch (Exception e) {
            System.out.println("===================");
            System.out.println("声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
        }
    }

    /**
     * Checks the static flag every 500 ms for up to 120 rounds, about 60 seconds, and returns
     * whether loading finished; an interrupted sleep still counts as a round. It blocks the
     * caller, so every call here comes from a worker thread.
     */
    public static boolean waitForLoad() {
        int end = 2 * 60;
        while (!svgaLoaded && end > 0) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            end--;
        }
        if (svgaLoaded) return true;
        return false;
    }

    /**
     * Inside the startup window the pending playAnimations batch has not been posted yet, so
     * skipNextPlay makes it drop; the view is then stopped and hidden in every case.
     */
    public void interruptAnimation() {
        if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < STARTUP_DELAY_MS) {
            skipNextPlay = true;
        }
        stopAndHide();
    }

    /**
     * Does nothing while initMagicViewTime is zero; otherwise the breath sequence replaces
     * whatever is playing.
     */
    public void startAnimations() {
        if (PluginMagicView.initMagicViewTime == 0) return;
        needsReset = true;
        showWhenReady();
        playAnimations(AnimationSource.getInstance().getBreathSequence());
    }

    public void onStopEvent() {
        interruptAnimation();
    }

    /**
     * 播放主动画
     */
    public void playMainAnimation() {
        // When the feature is disabled, the view is hidden and nothing is queued.
        if (!MagicViewConfig.isEnabled()) {
            container.setVisibility(View.GONE);
            return;
        }
        showWhenReady();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!waitForLoad()) return;
                // When the open animation is to be skipped, only the breath loop starts, and the
                // flag is cleared 500 ms later on the handler rather than at once.
                if (BusAndLogoState.skipOpenAnimation) {
                    needsReset = true;
                    playAnimations(AnimationSource.getInstance().getBreathSequence());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusAndLogoState.skipOpenAnimation = false;
                        }
                    }, 500);
                    return;
                }
                BusAndLogoState.skipOpenAnimation = false;
                needsReset = true;
                forceNext = true;
                animationQueue.clear();
                if (firstOpen) {
                    firstOpen = false;
                    // The dodge sequence plays once per install; after that, first opens fall
                    // through to playOpenAnimation.
                    if (!Once.beenDone(Once.THIS_APP_INSTALL, newUserOpenKey)) {
                        playAnimations(AnimationSource.getInstance().getDodgeSequence());
                        Once.markDone(newUserOpenKey);
                        return;
                    } else {
                        playOpenAnimation();
                    }
                } else {
                    // Within 3 seconds of init, if the current bean is one of the three named
                    // animations, it is left to finish and no main animation is queued.
                    if (System.currentTimeMillis() - PluginMagicView.initMagicViewTime < 3000
                            && currentAnimation != null) {
                        if ("qiqi_pt_shuohua_2".equals(currentAnimation.animationName)) {
                            return;
                        }
                        if ("qiqi_gx_shuohua_2".equals(currentAnimation.animationName)) {
                            return;
                        }
                        if ("qiqi_wq_shuohua_2".equals(currentAnimation.animationName)) {
                            return;
                        }
                    }
                    //随机挑选两个主动画中的一个
                    if (System.currentTimeMillis() % 2 == 0) {
                        playAnimations(AnimationSource.getInstance().getDoubtTopSequence());
                    } else {
                        playAnimations(AnimationSource.getInstance().getDoubtPortraitSequence());
                    }
                }
            }
        }).start();
    }

    private void playOpenAnimation() {
        // Nothing plays if openAnimationKey was marked done in this app session. Otherwise the
        // order is: more than 3 days since the last run, then more than 1 day, then the time of
        // day, then the default.
        if (!Once.beenDone(Once.THIS_APP_SESSION, openAnimationKey)) {
            // Null when the key has never been marked, which skips both age checks.
            Date day = Once.lastDone(openAnimationKey);
            if (day != null) {
                // This branch needs more than three full days since the last open animation.
                if (System.currentTimeMillis() - day.getTime() > 3 * DateUtils.DAY_IN_MILLIS) {
                    playAnimations(AnimationSource.getInstance().getWrongedSequence());
                    Once.markDone(openAnimationKey);
                    return;
                }
                if (System.currentTimeMillis() - day.getTime() > DateUtils.DAY_IN_MILLIS) {
                    playAnimations(AnimationSource.getInstance().getHappyBreathSequence());
                    Once.markDone(openAnimationKey);
                    return;
                }
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Example: a run at 07:15 whose last open was five hours earlier gets the greet
            // sequence.
            if (hour >= 6 && hour < 9) {
                playAnimations(AnimationSource.getInstance().getGreetSequence());
                Once.markDone(openAnimationKey);
                return;
            }
            int minute = calendar.get(Calendar.MINUTE);
            // The range covers 11:00 through 12:30 inclusive, so 12:31 falls through to the
            // happy-short default.
            if (hour == 11 || (hour == 12 && minute <= 30)) {
                playAnimations(AnimationSource.getInstance().getGreetNormalSequence());
                Once.markDone(openAnimationKey);
                return;
            }
            playAnimations(AnimationSource.getInstance().getHappyShortSequence());
            // Only this fallback clears the key's record before marking it again; the other
            // branches only mark it.
            Once.clearDone(openAnimationKey);
            Once.markDone(openAnimationKey);
            return;
        }
    }

    /**
     * Each known type makes its sequence replace the current one, and PluginMagicView.isAtGame
     * blocks all of them. An unknown type queues nothing but leaves needsReset and forceNext set,
     * so the next playAnimations batch still resets playback.
     */
    public void playAnimationByType(int type, String str) {
        if (PluginMagicView.isAtGame) return;
        needsReset = true;
        forceNext = true;
        switch (type) {
            case 1://呼吸
                playAnimations(AnimationSource.getInstance().getBreathSequence());
                break;
            case 9:
                playAnimations(AnimationSource.getInstance().getDodgeFallSequence());
                break;
            case 10:
                playAnimations(AnimationSource.getInstance().getDodgeBlankSequence());
                break;
            case 11:
                playAnimations(AnimationSource.getInstance().getHappyPraiseSequence());
                break;
            case 12:
                // Types 12 and 14 pass str to the sequence builder.
                playAnimations(AnimationSource.getInstance().getHappyInstallSequence(str));
                break;
            case 13:
                playAnimations(AnimationSource.getInstance().getHappyLongSequence());
                break;
            case 14:
                playAnimations(AnimationSource.getInstance().getHappyLaunchSequence(str));
                break;
            case 15:
                playAnimations(AnimationSource.getInstance().getWrongedShortSequence());
                break;
            case 21://点击
                playAnimations(AnimationSource.getInstance().getRandomSequence());
                break;
            case 8:
                playAnimations(AnimationSource.getInstance().getWalkSequence());
                break;
        }
    }

    /**
     * Drives the queue from frame callbacks; only onStep does any work.
     */
    private class SvgaStepCallback implements SVGACallback {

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
        public void onStep(final int frame, final double percentage) {
            // The queue advances only while the current activity's local class name equals this
            // value and the container is shown; anywhere else, every step interrupts and hides the
            // animation.
            if (App.get() != null && App.get().curActivity != null && "com.ralbetec.jalnoren.Main".equals(App.get().curActivity.getLocalClassName()) &&
                    container.getVisibility() != View.GONE) {
                if (currentAnimation != null) {//当前有动画
                    // Example: a bean with endFrame 120 ends at the first step that reports 120 or
                    // more, and its end callback runs before the next bean is taken.
                    if (frame >= currentAnimation.endFrame) {
                        currentAnimation.executeAnimationEndCallback();
                        currentAnimation = animationQueue.poll();
                        if (forceNext) {
                            forceNext = false;
                        }
                        // An empty queue is refilled with the breath sequence, so playback idles
                        // on breathing instead of stopping.
                        if (currentAnimation == null) {
                            animationQueue.addAll(AnimationSource.getInstance().getBreathSequence());
                            currentAnimation = animationQueue.poll();
                        }
                        // Reached only when the breath sequence itself is empty.
                        if (currentAnimation == null) {
                            stopAndHide();
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checks again because currentAnimation can change before this
                                // runnable runs.
                                if (currentAnimation == null) return;
                                svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                                if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                    playSound(currentAnimation.getSoundName());
                                }
                            }
                        });
                    }
                } else {//当前没有动画
                    // Beans already queued without a reset are polled first, with the breath
                    // sequence appended behind them.
                    animationQueue.addAll(AnimationSource.getInstance().getBreathSequence());
                    currentAnimation = animationQueue.poll();
                    if (currentAnimation == null) {
                        stopAndHide();
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }
                        }
                    });
                }
            } else {//不在主页
                interruptAnimation();
            }
        }
    }

}
