/*
 * Builds ordered lists of animation clips for an on-screen character, where each list is one
 * scripted performance such as greeting, talking, pointing at an icon, walking or hiding at the
 * screen edge. One eagerly created instance holds a map of template clips keyed by name, filled
 * once in the constructor. The sequence builders copy templates out of that map, adjust the copies
 * with sound names, end callbacks or shortened end frames, and return a new LinkedList in the
 * order the clips are added. repeatAnimation turns a duration in seconds into enough copies of a
 * looping clip and cuts the last copy short. Several builders read the screen orientation and
 * BusAndLogoState.isShowing when they build the list, and some attach callbacks that post RxBus
 * messages or install or launch an app when a clip ends.
 */
package com.jalnoren.plugin.magicview.animation;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.jalnoren.plugin.magicview.busand4logo.BusAndLogoState;
import com.jalnoren.plugin.magicview.common.AnimationEndCallback;
import com.jalnoren.plugin.magicview.common.MagicViewInfo;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.RxBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>动画资源的获取和序列化动画
 */

public class AnimationSource {

    /**
     * repeatAnimation multiplies seconds by this value to get a frame budget, so at 15 one second
     * is 15 frames. The field is static and not final, and it is read on every repeatAnimation
     * call, so a new value only changes the lengths of sequences built after the change.
     */
    public static int FRAME_RATE = 15;//设置播放帧率

    /**
     * The instance is created when the class initializes, and the private constructor runs
     * initAnimations, so the template map is full before getInstance can return anything.
     */
    private static AnimationSource INSTANCE = new AnimationSource();

    /**
     * 空白补间帧
     */
    public static final String BLANK_FRAME = "qiqi_blank";

    //----------------------------------------------------------------以下为动画名字
    /**
     * 问候语开始
     */
    public static final String GREET_START = "qiqi_dazhaohu_1";
    /**
     * 问候语循环
     */
    public static final String GREET_LOOP = "qiqi_dazhaohu_2";
    /**
     * 问候语结束
     */
    public static final String GREET_END = "qiqi_dazhaohu_3";
    /**
     * 普通说话开始
     */
    public static final String NORMAL_SPEAK_START = "qiqi_pt_shuohua_1";
    /**
     * 普通说话循环
     */
    public static final String NORMAL_SPEAK_LOOP = "qiqi_pt_shuohua_2";
    /**
     * 普通说话结束
     */
    public static final String NORMAL_SPEAK_END = "qiqi_pt_shuohua_3";
    /**
     * 开心说话开始
     */
    public static final String HAPPY_SPEAK_START = "qiqi_gx_shuohua_1";
    /**
     * 开心说话循环
     */
    public static final String HAPPY_SPEAK_LOOP = "qiqi_gx_shuohua_2";
    /**
     * 开心说话结束
     */
    public static final String HAPPY_SPEAK_END = "qiqi_gx_shuohua_3";
    /**
     * 委屈说话开始
     */
    public static final String WRONGED_SPEAK_START = "qiqi_wq_shuohua_1";
    /**
     * 委屈说话循环
     */
    public static final String WRONGED_SPEAK_LOOP = "qiqi_wq_shuohua_2";
    /**
     * 委屈说话结束
     */
    public static final String WRONGED_SPEAK_END = "qiqi_wq_shuohua_3";
    /**
     * 疑惑说话开始
     */
    public static final String DOUBT_SPEAK_START = "qiqi_yh_shuohua_1";
    /**
     * 疑惑说话循环
     */
    public static final String DOUBT_SPEAK_LOOP = "qiqi_yh_shuohua_2";
    /**
     * 疑惑说话结束
     */
    public static final String DOUBT_SPEAK_END = "qiqi_yh_shuohua_3";
    /**
     * 摸肚子开始
     */
    public static final String PAT_START = "qiqi_moduzi1";
    /**
     * 摸肚子循环
     */
    public static final String PAT_LOOP = "qiqi_moduzi2";
    /**
     * 摸肚子结束
     */
    public static final String PAT_END = "qiqi_moduzi3";
    /**
     * 大笑开始
     */
    public static final String LAUGH_START = "qiqi_pfdaxiao1";
    /**
     * 大笑循环
     */
    public static final String LAUGH_LOOP = "qiqi_pfdaxiao2";
    /**
     * 大笑结束
     */
    public static final String LAUGH_END = "qiqi_pfdaxiao3";
    /**
     * 拒绝不要
     */
    public static final String REFUSE_START = "qiqi_jujue1";
    /**
     * 拒绝不要循环
     */
    public static final String REFUSE_LOOP = "qiqi_jujue2";
    /**
     * 拒绝不要结束
     */
    public static final String REFUSE_END = "qiqi_jujue3";
    /**
     * 鬼脸开始
     */
    public static final String GHOST_FACE_START = "qiqi_guilian1";
    /**
     * 鬼脸循环
     */
    public static final String GHOST_FACE_LOOP = "qiqi_guilian2";
    /**
     * 鬼脸结束
     */
    public static final String GHOST_FACE_END = "qiqi_guilian3";
    /**
     * 体操开始
     */
    public static final String TICAO_START = "qiqi_ticao1";
    /**
     * 体操循环
     */
    public static final String TICAO_LOOP = "qiqi_ticao2";
    /**
     * 体操结束
     */
    public static final String TICAO_END = "qiqi_ticao3";
    /**
     * 指着图标说话开始（上面）
     */
    public static final String ZHITU_TOP_START = "qiqi_zhitubiaoshuohuas_1";
    /**
     * 指着图标说话循环（上面）
     */
    public static final String ZHITU_TOP_LOOP = "qiqi_zhitubiaoshuohuas_2";
    /**
     * 指着图标说话结束（上面）
     */
    public static final String ZHITU_TOP_END = "qiqi_zhitubiaoshuohuas_3";
    /**
     * 指着图标说话开始（中间）
     */
    public static final String ZHITU_MIDDLE_START = "qiqi_zhitubiaoshuohuaz_1";
    /**
     * 指着图标说话循环（中间）
     */
    public static final String ZHITU_MIDDLE_LOOP = "qiqi_zhitubiaoshuohuaz_2";
    /**
     * 指着图标说话结束（中间）
     */
    public static final String ZHITU_MIDDLE_END = "qiqi_zhitubiaoshuohuaz_3";
    /**
     * 指着图标说话开始（下面）
     */
    public static final String ZHITU_BOTTOM_START = "qiqi_zhitubiaoshuohuax_1";
    /**
     * 指着图标说话循环（下面）
     */
    public static final String ZHITU_BOTTOM_LOOP = "qiqi_zhitubiaoshuohuax_2";
    /**
     * 指着图标说话结束（下面）
     */
    public static final String ZHITU_BOTTOM_END = "qiqi_zhitubiaoshuohuax_3";
    /**
     * 指着图标说话开始（竖屏下面）
     */
    public static final String PORTRAIT_BOTTOM_START = "qiqi_zhitubiaoshuohuaxiamian_1";
    /**
     * 指着图标说话循环（竖屏下面）
     */
    public static final String PORTRAIT_BOTTOM_LOOP = "qiqi_zhitubiaoshuohuaxiamian_2";
    /**
     * 指着图标说话结束（竖屏下面）
     */
    public static final String PORTRAIT_BOTTOM_END = "qiqi_zhitubiaoshuohuaxiamian_3";
    /**
     * 正面呼吸
     */
    public static final String BREATH = "qiqi_huxi";
    /**
     * 正面呼吸眨眼
     */
    public static final String BREATH_BLINK = "qiqi_huxi_zhayan";
    /**
     * 躲猫猫
     */
    public static final String DODGE = "qiqi_duomaomao";
    /**
     * 躲猫猫伸头
     */
    public static final String DODGE_REACH = "qiqi_duomaomao_shentou";
    /**
     * 躲猫猫说话
     */
    public static final String DODGE_SPEAK = "qiqi_duomaomao_shuohua";
    /**
     * 躲猫猫打招呼
     */
    public static final String DODGE_GREET = "qiqi_duomaomao_dazhaohu";
    /**
     * 躲猫猫缩头
     */
    public static final String DODGE_RETRACT = "qiqi_duomaomao_shuotou";
    /**
     * 掉下来
     */
    public static final String FALL_OUT = "qiqi_luoxialai";
    /**
     * 走路
     */
    public static final String WALK_ROUTE = "qiqi_zoulu";
    /**
     * 走路边缘
     */
    public static final String WALK_EDGE_ROUTE = "qiqi_zoulu_1";
    /**
     * 走路说话
     */
    public static final String WALK_SPEAK = "qiqi_zoulushuohua";
    /**
     * 指着边上走路说话
     */
    public static final String WALK_SPEAK_START = "qiqi_zoulushuohua_1";

    //------------------------------------------以下为序列类型编号

    public static final int SEQUENCE_1 = 1;
    /**
     * These plain int codes are not read anywhere in this class; the builders are chosen by method
     * name, not by these numbers.
     */
    public static final int SEQUENCE_2 = 2;
    public static final int SEQUENCE_3 = 3;
    public static final int SEQUENCE_4 = 4;
    public static final int SEQUENCE_5 = 5;
    public static final int SEQUENCE_6 = 6;
    public static final int SEQUENCE_7 = 7;
    public static final int SEQUENCE_8 = 8;
    public static final int SEQUENCE_9 = 9;
    public static final int SEQUENCE_10 = 10;
    public static final int SEQUENCE_11 = 11;
    public static final int SEQUENCE_12 = 12;
    public static final int SEQUENCE_13 = 13;
    public static final int SEQUENCE_14 = 14;
    public static final int SEQUENCE_15 = 15;
    public static final int SEQUENCE_16 = 16;
    public static final int SEQUENCE_17 = 17;
    public static final int SEQUENCE_18 = 18;
    public static final int SEQUENCE_19 = 19;
    public static final int SEQUENCE_20 = 20;
    public static final int SEQUENCE_21 = 21;
    /**
     * Holds the template clip for each name constant and is filled only in the constructor. The
     * builders declare a local list with the same name, so inside them animationBeans means that
     * list, and the templates are reached only through copyAnimationBean.
     */
    private Map<String, MagicViewSVGAAnimationBean> animationBeans = new HashMap<>();

    /**
     * The constructor is private, so INSTANCE is the only object and the map is built exactly
     * once.
     */
    private AnimationSource() {
        initAnimations();
    }

    /**
     * Every caller shares the same template map through this instance, but each builder call
     * returns its own new list.
     */
    public static AnimationSource getInstance() {
        return INSTANCE;
    }

    /**
     * Registers one template per clip name. Each put uses the same constant as both the key and
     * the bean's first argument, so a lookup by name returns the matching clip. A second put with
     * the same key would replace the earlier entry. repeatAnimation treats a bean's startFrame and
     * endFrame as an inclusive range, so a clip with both bounds set spans endFrame - startFrame +
     * 1 frames.
     */
    private void initAnimations() {
        animationBeans.put(FALL_OUT, new MagicViewSVGAAnimationBean(FALL_OUT, 1, 32, false, 1290, "从屏幕旁边掉出来"));
        animationBeans.put(BREATH, new MagicViewSVGAAnimationBean(BREATH, 33, 64, true, 1290, "正面呼吸动画"));
        animationBeans.put(BREATH_BLINK, new MagicViewSVGAAnimationBean(BREATH_BLINK, 65, 96, false, 1290, "正面呼吸眨眼动画（呼吸播放三次 这个播放一次）"));
        animationBeans.put(GREET_START, new MagicViewSVGAAnimationBean(GREET_START, 97, 104, false, 330, "正面打招呼抬手"));
        animationBeans.put(GREET_LOOP, new MagicViewSVGAAnimationBean(GREET_LOOP, 105, 116, true, 420, "正面打招呼循环"));
        animationBeans.put(GREET_END, new MagicViewSVGAAnimationBean(GREET_END, 117, 125, false, 330, "正面打招呼结束"));
        animationBeans.put(NORMAL_SPEAK_START, new MagicViewSVGAAnimationBean(NORMAL_SPEAK_START, 126, 137, false, 500, "正面普通说话开始"));
        animationBeans.put(NORMAL_SPEAK_LOOP, new MagicViewSVGAAnimationBean(NORMAL_SPEAK_LOOP, 138, 162, true, 1040, "正面普通说话循环"));
        animationBeans.put(NORMAL_SPEAK_END, new MagicViewSVGAAnimationBean(NORMAL_SPEAK_END, 163, 173, false, 500, "正面普通说话结束"));
        animationBeans.put(HAPPY_SPEAK_START, new MagicViewSVGAAnimationBean(HAPPY_SPEAK_START, 174, 182, false, 380, "正面开心说话开始"));
        animationBeans.put(HAPPY_SPEAK_LOOP, new MagicViewSVGAAnimationBean(HAPPY_SPEAK_LOOP, 183, 207, true, 380, "正面开心说话循环"));
        animationBeans.put(HAPPY_SPEAK_END, new MagicViewSVGAAnimationBean(HAPPY_SPEAK_END, 208, 216, false, 1040, "正面开心说话结束"));
        animationBeans.put(WRONGED_SPEAK_START, new MagicViewSVGAAnimationBean(WRONGED_SPEAK_START, 217, 225, false, 380, "正面委屈说话开始"));
        animationBeans.put(WRONGED_SPEAK_LOOP, new MagicViewSVGAAnimationBean(WRONGED_SPEAK_LOOP, 226, 250, true, 380, "正面委屈说话循环"));
        animationBeans.put(WRONGED_SPEAK_END, new MagicViewSVGAAnimationBean(WRONGED_SPEAK_END, 251, 259, false, 1040, "正面委屈说话结束"));
        animationBeans.put(DOUBT_SPEAK_START, new MagicViewSVGAAnimationBean(DOUBT_SPEAK_START, 260, 268, false, 380, "正面疑惑说话开始"));
        animationBeans.put(DOUBT_SPEAK_LOOP, new MagicViewSVGAAnimationBean(DOUBT_SPEAK_LOOP, 269, 293, true, 1040, "正面疑惑说话循环"));
        animationBeans.put(DOUBT_SPEAK_END, new MagicViewSVGAAnimationBean(DOUBT_SPEAK_END, 294, 302, false, 380, "正面疑惑说话结束"));
        animationBeans.put(DODGE, new MagicViewSVGAAnimationBean(DODGE, 303, 313, false, 460, "躲猫猫 躲进出屏幕"));
        animationBeans.put(DODGE_REACH, new MagicViewSVGAAnimationBean(DODGE_REACH, 314, 322, false, 380, "从屏幕旁边伸出脑袋"));
        animationBeans.put(DODGE_SPEAK, new MagicViewSVGAAnimationBean(DODGE_SPEAK, 323, 346, true, 1040, "从屏幕旁边伸出脑袋说话"));
        animationBeans.put(DODGE_GREET, new MagicViewSVGAAnimationBean(DODGE_GREET, 348, 372, true, 1000, "从屏幕旁边伸出脑袋打招呼"));
        animationBeans.put(DODGE_RETRACT, new MagicViewSVGAAnimationBean(DODGE_RETRACT, 373, 381, false, 380, "从屏幕旁边把脑袋缩回去"));
        animationBeans.put(ZHITU_TOP_START, new MagicViewSVGAAnimationBean(ZHITU_TOP_START, 383, 389, false, 290, "半侧面指着图标说话开始（上面）"));
        animationBeans.put(ZHITU_TOP_LOOP, new MagicViewSVGAAnimationBean(ZHITU_TOP_LOOP, 390, 414, true, 1040, "半侧面指着图标说话循环（上面）"));
        animationBeans.put(ZHITU_TOP_END, new MagicViewSVGAAnimationBean(ZHITU_TOP_END, 415, 423, false, 290, "半侧面指着图标说话结束（上面）"));
        animationBeans.put(ZHITU_MIDDLE_START, new MagicViewSVGAAnimationBean(ZHITU_MIDDLE_START, 424, 432, false, 290, "半侧面指着图标说话开始（中间）"));
        animationBeans.put(ZHITU_MIDDLE_LOOP, new MagicViewSVGAAnimationBean(ZHITU_MIDDLE_LOOP, 433, 457, true, 1040, "半侧面指着图标说话循环（中间）"));
        animationBeans.put(ZHITU_MIDDLE_END, new MagicViewSVGAAnimationBean(ZHITU_MIDDLE_END, 458, 466, false, 290, "半侧面指着图标说话结束（中间）"));
        animationBeans.put(ZHITU_BOTTOM_START, new MagicViewSVGAAnimationBean(ZHITU_BOTTOM_START, 467, 475, false, 290, "半侧面指着图标说话开始（下面）"));
        animationBeans.put(ZHITU_BOTTOM_LOOP, new MagicViewSVGAAnimationBean(ZHITU_BOTTOM_LOOP, 476, 500, true, 1040, "半侧面指着图标说话循环（下面）"));
        animationBeans.put(ZHITU_BOTTOM_END, new MagicViewSVGAAnimationBean(ZHITU_BOTTOM_END, 502, 509, false, 290, "半侧面指着图标说话结束（下面）"));
        animationBeans.put(WALK_SPEAK_START, new MagicViewSVGAAnimationBean(WALK_SPEAK_START, 510, 535, true, 1000, "指着边上边走边说话"));
        animationBeans.put(WALK_SPEAK, new MagicViewSVGAAnimationBean(WALK_SPEAK, 536, 559, true, 1000, "边走边说话"));
        animationBeans.put(WALK_ROUTE, new MagicViewSVGAAnimationBean(WALK_ROUTE, 560, 584, true, 1000, "看着屏幕中间走路"));
        animationBeans.put(WALK_EDGE_ROUTE, new MagicViewSVGAAnimationBean(WALK_EDGE_ROUTE, 585, 609, true, 1000, "看着屏幕边缘走路"));
        // This filler clip spans only two frames. When repeatAnimation stretches it over several
        // seconds, the result is many tiny pieces rather than one long clip.
        animationBeans.put(BLANK_FRAME, new MagicViewSVGAAnimationBean(BLANK_FRAME, 611, 612, true, 5, "空白补间帧"));
        animationBeans.put(PORTRAIT_BOTTOM_START, new MagicViewSVGAAnimationBean(PORTRAIT_BOTTOM_START, 616, 622, false, 5, "半侧面指着图标说话开始（竖屏下面）"));
        animationBeans.put(PORTRAIT_BOTTOM_LOOP, new MagicViewSVGAAnimationBean(PORTRAIT_BOTTOM_LOOP, 623, 647, true, 5, "半侧面指着图标说话循环（竖屏下面）"));
        animationBeans.put(PORTRAIT_BOTTOM_END, new MagicViewSVGAAnimationBean(PORTRAIT_BOTTOM_END, 648, 654, true, 5, "半侧面指着图标说话结束（竖屏下面）"));
        animationBeans.put(PAT_START, new MagicViewSVGAAnimationBean(PAT_START, 657, 667, false, 5, "摸肚子开始"));
        animationBeans.put(PAT_LOOP, new MagicViewSVGAAnimationBean(PAT_LOOP, 668, 692, true, 5, "模肚子循环"));
        animationBeans.put(PAT_END, new MagicViewSVGAAnimationBean(PAT_END, 693, 704, false, 5, "模肚子结束"));
        animationBeans.put(LAUGH_START, new MagicViewSVGAAnimationBean(LAUGH_START, 705, 715, false, 5, "大笑开始"));
        animationBeans.put(LAUGH_LOOP, new MagicViewSVGAAnimationBean(LAUGH_LOOP, 716, 771, true, 5, "大笑循环"));
        animationBeans.put(LAUGH_END, new MagicViewSVGAAnimationBean(LAUGH_END, 772, 782, false, 5, "大笑结束"));
        animationBeans.put(REFUSE_START, new MagicViewSVGAAnimationBean(REFUSE_START, 783, 789, false, 5, "拒绝不要开始"));
        animationBeans.put(REFUSE_LOOP, new MagicViewSVGAAnimationBean(REFUSE_LOOP, 790, 806, true, 5, "拒绝不要循环"));
        animationBeans.put(REFUSE_END, new MagicViewSVGAAnimationBean(REFUSE_END, 807, 813, false, 5, "拒绝不要结束"));
        animationBeans.put(GHOST_FACE_START, new MagicViewSVGAAnimationBean(GHOST_FACE_START, 814, 822, false, 5, "鬼脸开始"));
        animationBeans.put(GHOST_FACE_LOOP, new MagicViewSVGAAnimationBean(GHOST_FACE_LOOP, 823, 835, true, 5, "鬼脸循环"));
        animationBeans.put(GHOST_FACE_END, new MagicViewSVGAAnimationBean(GHOST_FACE_END, 836, 843, false, 5, "鬼脸结束"));
        animationBeans.put(TICAO_START, new MagicViewSVGAAnimationBean(TICAO_START, 845, 861, false, 5, "体操开始"));
        animationBeans.put(TICAO_LOOP, new MagicViewSVGAAnimationBean(TICAO_LOOP, 862, 921, true, 5, "体操循环"));
        animationBeans.put(TICAO_END, new MagicViewSVGAAnimationBean(TICAO_END, 922, 935, false, 5, "体操结束"));
    }

    /**
     * Every builder later changes what this returns (sound name, end callback or endFrame), so the
     * bean is passed through deepCopyObject instead of handing out the map's own entry. Every name
     * the builders use has a matching put in initAnimations.
     */
    private MagicViewSVGAAnimationBean copyAnimationBean(String animationName) {
        return MagicViewSVGAAnimationBean.deepCopyObject(animationBeans.get(animationName));
    }

    /**
     * The sequence opens with the greeting at the edge, then the head pulls back, the character
     * falls out, and it finishes with normal speech. For the speech, 7 seconds at 15 fps gives 105
     * frames. NORMAL_SPEAK_LOOP is 25 frames, so four full copies leave 5 frames, and the result
     * is five pieces, the first of which carries the sound.
     */
    public List<MagicViewSVGAAnimationBean> getDodgeSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();

        MagicViewSVGAAnimationBean dodgeGreet = copyAnimationBean(AnimationSource.DODGE_GREET);
        // Only this copy gets the sound name. The retract and fall clips that follow keep whatever
        // sound their templates have.
        dodgeGreet.setSoundName("cwpy001");
        animationBeans.add(dodgeGreet);

        animationBeans.add(copyAnimationBean(AnimationSource.DODGE_RETRACT));
        animationBeans.add(copyAnimationBean(AnimationSource.FALL_OUT));
        animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_START));
        animationBeans.addAll(repeatAnimation(7, copyAnimationBean(AnimationSource.NORMAL_SPEAK_LOOP), "cwpy003"));
        animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_END));
        return animationBeans;
    }

    /**
     * Alternates idle breathing with one of two speech-and-pointing sequences, then with either
     * the edge-hiding routine or the belly-pat routine. The first loop adds 5 BREATH and
     * BREATH_BLINK pairs, which is 10 entries; the second loop adds 3 pairs, which is 6 entries.
     */
    public List<MagicViewSVGAAnimationBean> getBreathSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        for (int breathTimes = 0; breathTimes < 5; breathTimes++) {
            animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
            animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));
        }
        // The parity of the clock in milliseconds serves as a coin flip. It is read again before
        // the second choice below, so the two branches are picked from two separate clock
        // readings.
        if (System.currentTimeMillis() % 2 == 0) {
            animationBeans.addAll(getDoubtTopSequence());
        } else {
            animationBeans.addAll(getDoubtPortraitSequence());
        }
        for (int breathTimes = 0; breathTimes < 3; breathTimes++) {
            animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
            animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));
        }
        if (System.currentTimeMillis() % 2 == 0) {
            animationBeans.add(copyAnimationBean(AnimationSource.DODGE));
            animationBeans.add(copyAnimationBean(AnimationSource.DODGE_REACH));
            // DODGE_SPEAK is 24 frames and two seconds is 30 frames, so this adds one full copy
            // carrying the sound and then a 6-frame piece.
            animationBeans.addAll(repeatAnimation(2, copyAnimationBean(AnimationSource.DODGE_SPEAK), "cwpy014"));
            animationBeans.add(copyAnimationBean(AnimationSource.DODGE_RETRACT));
            // Two seconds of the two-frame filler: the budget of 30 falls by 2 per full copy until
            // 2 remain, and that last piece is also kept whole, so this adds 15 two-frame pieces.
            // The empty voice name means none of them gets a sound.
            animationBeans.addAll(repeatAnimation(2, copyAnimationBean(AnimationSource.BLANK_FRAME), ""));
            animationBeans.addAll(repeatAnimation(2, copyAnimationBean(AnimationSource.DODGE_SPEAK), "cwpy015"));
            animationBeans.add(copyAnimationBean(AnimationSource.FALL_OUT));
        } else {
            animationBeans.addAll(getPatSequence());
        }

        return animationBeans;
    }

    /**
     * Doubt speech comes first. DOUBT_SPEAK_LOOP is 25 frames and 3 seconds is 45 frames, so it
     * yields one full copy with the sound and a 20-frame piece. Then comes one pointing routine
     * with five seconds of loop.
     */
    public List<MagicViewSVGAAnimationBean> getDoubtTopSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.DOUBT_SPEAK_START));
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.DOUBT_SPEAK_LOOP), "cwpy016"));
        animationBeans.add(copyAnimationBean(AnimationSource.DOUBT_SPEAK_END));

        // Portrait points at the top icon; any other orientation points at the bottom one. In
        // both branches the message is posted when the start clip ends, which is before the
        // looping speech begins.
        if (MagicViewInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // The callback is attached to this copy only. Copies made later from the same template
            // have no callback.
            MagicViewSVGAAnimationBean zhiTuStart = copyAnimationBean(AnimationSource.ZHITU_TOP_START);
            zhiTuStart.setAnimationEndCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(1, ""));
                }
            });
            animationBeans.add(zhiTuStart);
            animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.ZHITU_TOP_LOOP), "cwpy017"));
            animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_TOP_END));
        } else {
            // This branch covers every orientation value that is not portrait, including
            // landscape.
            MagicViewSVGAAnimationBean zhiTuStart = copyAnimationBean(AnimationSource.ZHITU_BOTTOM_START);
            zhiTuStart.setAnimationEndCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(1, ""));
                }
            });
            animationBeans.add(zhiTuStart);

            animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.ZHITU_BOTTOM_LOOP), "cwpy017"));
            animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_BOTTOM_END));
        }

        return animationBeans;
    }

    /**
     * Four outcomes follow from orientation and BusAndLogoState.isShowing, and both are read once
     * while the list is built. A rotation or a flag change during playback does not change the
     * chosen clips. In portrait with the flag set, the bottom pointing clips are used with no end
     * callback. This is the only outcome that posts no message.
     */
    public List<MagicViewSVGAAnimationBean> getDoubtPortraitSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.DOUBT_SPEAK_START));
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.DOUBT_SPEAK_LOOP), "cwpy016"));
        animationBeans.add(copyAnimationBean(AnimationSource.DOUBT_SPEAK_END));

        if (MagicViewInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            // BusAndLogoState.isShowing is a static flag read directly, so its value at this
            // moment decides the clips.
            if (BusAndLogoState.isShowing) {
                animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_BOTTOM_START));
                animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.ZHITU_BOTTOM_LOOP), "cwpy018"));
                animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_BOTTOM_END));
            } else {
                // In portrait with the flag clear, the dedicated portrait clips are used, and
                // message 4 is posted as soon as the start clip finishes.
                MagicViewSVGAAnimationBean zhiTuStart = copyAnimationBean(AnimationSource.PORTRAIT_BOTTOM_START);
                zhiTuStart.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(4, ""));
                    }
                });
                animationBeans.add(zhiTuStart);
                animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.PORTRAIT_BOTTOM_LOOP), "cwpy018"));
                animationBeans.add(copyAnimationBean(AnimationSource.PORTRAIT_BOTTOM_END));
            }
        } else {
            if (BusAndLogoState.isShowing) {
                // In landscape with the flag set, the bottom pointing clips are used, and the same
                // message 4 is posted when the start clip ends.
                MagicViewSVGAAnimationBean zhiTuStart = copyAnimationBean(AnimationSource.ZHITU_BOTTOM_START);
                zhiTuStart.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(4, ""));
                    }
                });
                animationBeans.add(zhiTuStart);

                animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.ZHITU_BOTTOM_LOOP), "cwpy018"));
                animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_BOTTOM_END));
            } else {
                // In landscape with the flag clear, the middle pointing clips are used, again
                // posting message 4 when the start clip ends.
                MagicViewSVGAAnimationBean zhiTuStart = copyAnimationBean(AnimationSource.ZHITU_MIDDLE_START);
                zhiTuStart.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(4, ""));
                    }
                });
                animationBeans.add(zhiTuStart);

                animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.ZHITU_MIDDLE_LOOP), "cwpy018"));
                animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_MIDDLE_END));
            }
        }


        return animationBeans;
    }

    /**
     * Greets, talks, then returns to breathing. GREET_LOOP is 12 frames. It is added once without
     * a sound, and then repeatAnimation adds one more second of it: 15 frames, which is one full
     * copy carrying cwpy004 plus a 3-frame piece.
     */
    public List<MagicViewSVGAAnimationBean> getGreetSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        MagicViewSVGAAnimationBean greetStart = copyAnimationBean(AnimationSource.GREET_START);
        // The greeting sound is tied to the start clip rather than to the loop, so it begins as
        // soon as the hand rises.
        greetStart.setSoundName("cwpy001");
        animationBeans.add(greetStart);
        animationBeans.add(copyAnimationBean(AnimationSource.GREET_LOOP));
        animationBeans.addAll(repeatAnimation(1, copyAnimationBean(AnimationSource.GREET_LOOP), "cwpy004"));
        animationBeans.add(copyAnimationBean(AnimationSource.GREET_END));
        animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_START));
        // Three seconds is 45 frames against the 25-frame loop, which gives one full copy with the
        // sound plus a 20-frame piece.
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.NORMAL_SPEAK_LOOP), "cwpy007"));
        animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_END));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));

        return animationBeans;
    }

    /**
     * Unlike getGreetSequence, the loop is added only once with no extra repeat, and the speech
     * runs five seconds (75 frames, three 25-frame pieces) with a different sound.
     */
    public List<MagicViewSVGAAnimationBean> getGreetNormalSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        MagicViewSVGAAnimationBean greetStart = copyAnimationBean(AnimationSource.GREET_START);
        greetStart.setSoundName("cwpy001");
        animationBeans.add(greetStart);
        animationBeans.add(copyAnimationBean(AnimationSource.GREET_LOOP));
        animationBeans.add(copyAnimationBean(AnimationSource.GREET_END));
        animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_START));
        animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.NORMAL_SPEAK_LOOP), "cwpy008"));
        animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_END));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));

        return animationBeans;
    }

    /**
     * Four seconds is 60 frames of the 25-frame HAPPY_SPEAK_LOOP: two full copies and a 10-frame
     * piece. The sound is on the first copy only. The sequence ends with one breathing pair.
     */
    public List<MagicViewSVGAAnimationBean> getHappyShortSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_START));
        animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.HAPPY_SPEAK_LOOP), "cwpy010"));
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_END));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));

        return animationBeans;

    }

    /**
     * Five seconds is 75 frames of the 25-frame WRONGED_SPEAK_LOOP, which gives three 25-frame
     * pieces, the first with the sound, and then a breathing pair.
     */
    public List<MagicViewSVGAAnimationBean> getWrongedSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.WRONGED_SPEAK_START));
        animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.WRONGED_SPEAK_LOOP), "cwpy012"));
        animationBeans.add(copyAnimationBean(AnimationSource.WRONGED_SPEAK_END));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));

        return animationBeans;
    }

    /**
     * This matches getHappyShortSequence except for a three-second loop (45 frames, split 25 + 20)
     * and a different sound name.
     */
    public List<MagicViewSVGAAnimationBean> getHappyBreathSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_START));
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.HAPPY_SPEAK_LOOP), "cwpy013"));
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_END));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH));
        animationBeans.add(copyAnimationBean(AnimationSource.BREATH_BLINK));

        return animationBeans;
    }

    /**
     * The list always starts with a filler frame that posts message 5 when it ends, so that
     * message goes out before any talking or walking. The later shape depends on orientation and,
     * in portrait, on BusAndLogoState.isShowing, all read while the list is built.
     */
    public List<MagicViewSVGAAnimationBean> getWalkSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        MagicViewSVGAAnimationBean blankWalk = copyAnimationBean(AnimationSource.BLANK_FRAME);
        blankWalk.setAnimationEndCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(5, ""));
            }
        });
        animationBeans.add(blankWalk);
        if (MagicViewInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_START));
            // Four seconds of the 25-frame NORMAL_SPEAK_LOOP is 60 frames: two full copies and a
            // 10-frame piece, with the sound on the first.
            animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.NORMAL_SPEAK_LOOP), "cwpy019"));
            animationBeans.add(copyAnimationBean(AnimationSource.NORMAL_SPEAK_END));
            if (BusAndLogoState.isShowing) {
                animationBeans.add(copyAnimationBean(AnimationSource.ZHITU_BOTTOM_START));
                // The empty voice name leaves the pointing loop silent. Four seconds of the
                // 25-frame loop is 60 frames, split 25, 25 and 10.
                animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.ZHITU_BOTTOM_LOOP), ""));
                MagicViewSVGAAnimationBean zhiTuEnd = copyAnimationBean(AnimationSource.ZHITU_BOTTOM_END);
                // Message 6 is tied to the end clip, so it is posted only after the whole pointing
                // routine has played.
                zhiTuEnd.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(6, ""));
                    }
                });
                animationBeans.add(zhiTuEnd);
            } else {
                animationBeans.add(copyAnimationBean(AnimationSource.PORTRAIT_BOTTOM_START));
                animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.PORTRAIT_BOTTOM_LOOP), ""));
                MagicViewSVGAAnimationBean zhiTuEnd = copyAnimationBean(AnimationSource.PORTRAIT_BOTTOM_END);
                zhiTuEnd.setAnimationEndCallback(new AnimationEndCallback() {
                    @Override
                    public void onAnimationEnd() {
                        RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(6, ""));
                    }
                });
                animationBeans.add(zhiTuEnd);
            }
        } else {
            // In non-portrait orientations the character walks and talks. The copy named
            // speakStart is the WALK_SPEAK clip and carries the sound. The clip named
            // WALK_SPEAK_START is the one repeated next.
            MagicViewSVGAAnimationBean speakStart = copyAnimationBean(AnimationSource.WALK_SPEAK);
            speakStart.setSoundName("cwpy019");
            animationBeans.add(speakStart);
            // WALK_SPEAK_START is 26 frames and 8 seconds is 120 frames. The budget drops 120, 94,
            // 68, 42, 16, so there are four full copies, then a 16-frame piece: five pieces, all
            // silent.
            animationBeans.addAll(repeatAnimation(8, copyAnimationBean(AnimationSource.WALK_SPEAK_START), ""));
            // WALK_ROUTE is 25 frames and two seconds is 30 frames, so this adds one full copy and
            // a 5-frame piece.
            animationBeans.addAll(repeatAnimation(2, copyAnimationBean(AnimationSource.WALK_ROUTE), ""));
            MagicViewSVGAAnimationBean blankContinueWalk = copyAnimationBean(AnimationSource.BLANK_FRAME);
            // Message 6 is posted when this filler frame ends, which falls after the walking clips
            // and before the extra filler and the edge greeting.
            blankContinueWalk.setAnimationEndCallback(new AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(6, ""));
                }
            });
            animationBeans.add(blankContinueWalk);
            // The copies here are made from blankWalk, the bean that already has the message-5
            // callback, not from a fresh BLANK_FRAME template. One second is 15 frames of a
            // two-frame clip: the budget drops from 15 to 1 over seven full copies, then a
            // one-frame piece ending at startFrame.
            animationBeans.addAll(repeatAnimation(1, blankWalk, ""));
            MagicViewSVGAAnimationBean dodgeGreet = copyAnimationBean(AnimationSource.DODGE_GREET);
            dodgeGreet.setSoundName("cwpy001");
            animationBeans.add(dodgeGreet);
            animationBeans.add(copyAnimationBean(AnimationSource.DODGE_RETRACT));
            animationBeans.add(copyAnimationBean(AnimationSource.FALL_OUT));
        }
        return animationBeans;
    }

    /**
     * This is the opening of getDodgeSequence alone: greeting at the edge with its sound, pulling
     * back, and falling out, with no speech afterwards.
     */
    public List<MagicViewSVGAAnimationBean> getDodgeFallSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        MagicViewSVGAAnimationBean dodgeGreet = copyAnimationBean(AnimationSource.DODGE_GREET);
        dodgeGreet.setSoundName("cwpy001");
        animationBeans.add(dodgeGreet);
        animationBeans.add(copyAnimationBean(AnimationSource.DODGE_RETRACT));
        animationBeans.add(copyAnimationBean(AnimationSource.FALL_OUT));
        return animationBeans;
    }

    /**
     * Three seconds of the two-frame filler is 45 frames. Twenty-two full copies use 44 frames,
     * and the last piece keeps one frame, so the DODGE clip is followed by 23 filler pieces.
     */
    public List<MagicViewSVGAAnimationBean> getDodgeBlankSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.DODGE));
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.BLANK_FRAME), ""));
        return animationBeans;
    }

    /**
     * Four seconds of the 25-frame happy loop is 60 frames, split 25, 25 and 10. There is no
     * breathing pair at the end, unlike getHappyShortSequence.
     */
    public List<MagicViewSVGAAnimationBean> getHappyPraiseSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_START));
        animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.HAPPY_SPEAK_LOOP), "cwpy020"));
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_END));
        return animationBeans;
    }

    /**
     * packageName is captured by the end callback, so it is checked only when the final clip
     * finishes playing, not when the list is built.
     */
    public List<MagicViewSVGAAnimationBean> getHappyInstallSequence(final String packageName) {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_START));
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.HAPPY_SPEAK_LOOP), "cwpy021"));
        MagicViewSVGAAnimationBean speakEnd = copyAnimationBean(AnimationSource.HAPPY_SPEAK_END);
        speakEnd.setAnimationEndCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                // TextUtils.isEmpty is true for both null and "", so either one makes the callback
                // do nothing.
                if (TextUtils.isEmpty(packageName)) {
                } else {
                    // The install is attempted only if ApkUtil reports the package as downloaded
                    // at the moment the clip ends; otherwise nothing happens.
                    if (ApkUtil.isDownloaded(packageName)) {
                        ApkUtil.installApk(packageName);
                    }
                }
            }
        });
        animationBeans.add(speakEnd);
        return animationBeans;
    }

    /**
     * This has the same shape as getHappyPraiseSequence (four seconds, 25 + 25 + 10 frames) with a
     * different sound name.
     */
    public List<MagicViewSVGAAnimationBean> getHappyLongSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_START));
        animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.HAPPY_SPEAK_LOOP), "cwpy023"));
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_END));
        return animationBeans;
    }

    /**
     * Like getHappyInstallSequence, the package name is checked only when the HAPPY_SPEAK_END copy
     * finishes, and this time it launches rather than installs.
     */
    public List<MagicViewSVGAAnimationBean> getHappyLaunchSequence(final String packageName) {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.HAPPY_SPEAK_START));
        animationBeans.addAll(repeatAnimation(3, copyAnimationBean(AnimationSource.HAPPY_SPEAK_LOOP), "cwpy022"));
        MagicViewSVGAAnimationBean speakEnd = copyAnimationBean(AnimationSource.HAPPY_SPEAK_END);
        speakEnd.setAnimationEndCallback(new AnimationEndCallback() {
            @Override
            public void onAnimationEnd() {
                if (TextUtils.isEmpty(packageName)) {
                } else {
                    // A package that is not installed at that moment leads to the early return, so
                    // the callback ends without any effect.
                    if (ApkUtil.isInstalled(packageName)) {
                        ApkUtil.launchApp(packageName, false);
                    } else {
                        return;
                    }
                }
            }
        });
        animationBeans.add(speakEnd);
        return animationBeans;
    }

    /**
     * Four seconds of the 25-frame wronged loop is 60 frames, split 25, 25 and 10, with the sound
     * on the first piece and no closing breathing pair.
     */
    public List<MagicViewSVGAAnimationBean> getWrongedShortSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.WRONGED_SPEAK_START));
        animationBeans.addAll(repeatAnimation(4, copyAnimationBean(AnimationSource.WRONGED_SPEAK_LOOP), "nowifi_we_re"));
        animationBeans.add(copyAnimationBean(AnimationSource.WRONGED_SPEAK_END));
        return animationBeans;
    }

    /**
     * A new Random is seeded with the current time in milliseconds on every call, so two calls
     * within the same millisecond pick the same case. nextInt(4) returns 0 to 3, and default takes
     * case 3, which gives each of the four routines one value.
     */
    public List<MagicViewSVGAAnimationBean> getRandomSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans;
        switch (new Random(System.currentTimeMillis()).nextInt(4)) {
            case 0:
                animationBeans = getExerciseSequence();
                break;
            case 1:
                animationBeans = getRefuseSequence();
                break;
            case 2:
                animationBeans = getGhostSequence();
                break;
            default:
                animationBeans = getLaughSequence();
                break;
        }
        return animationBeans;
    }

    /**
     * A fractional duration works here: 3.5 seconds times 15 is 52.5, and the int cast truncates
     * it to 52. PAT_LOOP is 25 frames, so the budget goes 52, 27, 2, giving two full copies and a
     * final 2-frame piece.
     */
    public List<MagicViewSVGAAnimationBean> getPatSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.PAT_START));
        animationBeans.addAll(repeatAnimation(3.5f, copyAnimationBean(AnimationSource.PAT_LOOP), "pbs001"));
        animationBeans.add(copyAnimationBean(AnimationSource.PAT_END));
        return animationBeans;
    }

    /**
     * LAUGH_LOOP is 56 frames and five seconds is 75 frames: one full copy with the sound, then a
     * 19-frame piece.
     */
    public List<MagicViewSVGAAnimationBean> getLaughSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.LAUGH_START));
        animationBeans.addAll(repeatAnimation(5, copyAnimationBean(AnimationSource.LAUGH_LOOP), "pbs002"));
        animationBeans.add(copyAnimationBean(AnimationSource.LAUGH_END));
        return animationBeans;
    }

    /**
     * REFUSE_LOOP is 17 frames, longer than the one-second budget of 15. The first pass goes
     * straight to the trimming branch, which yields a single piece ending at startFrame + 14,
     * still with the sound.
     */
    public List<MagicViewSVGAAnimationBean> getRefuseSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.REFUSE_START));
        animationBeans.addAll(repeatAnimation(1, copyAnimationBean(AnimationSource.REFUSE_LOOP), "pbs004"));
        animationBeans.add(copyAnimationBean(AnimationSource.REFUSE_END));
        return animationBeans;
    }

    /**
     * GHOST_FACE_LOOP is 13 frames and one second is 15, so this adds a full copy with the sound
     * and then a 2-frame piece.
     */
    public List<MagicViewSVGAAnimationBean> getGhostSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        animationBeans.add(copyAnimationBean(AnimationSource.GHOST_FACE_START));
        animationBeans.addAll(repeatAnimation(1, copyAnimationBean(AnimationSource.GHOST_FACE_LOOP), "pbs003"));
        animationBeans.add(copyAnimationBean(AnimationSource.GHOST_FACE_END));
        return animationBeans;
    }

    /**
     * Here the sound sits on the start clip, and the loop is repeated with an empty voice name.
     * TICAO_LOOP is 60 frames and nine seconds is 135, so there are two full copies and a 15-frame
     * piece.
     */
    public List<MagicViewSVGAAnimationBean> getExerciseSequence() {
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        MagicViewSVGAAnimationBean exerciseStart = copyAnimationBean(AnimationSource.TICAO_START);
        exerciseStart.setSoundName("pbs005");
        animationBeans.add(exerciseStart);
        animationBeans.addAll(repeatAnimation(9, copyAnimationBean(AnimationSource.TICAO_LOOP), ""));
        animationBeans.add(copyAnimationBean(AnimationSource.TICAO_END));
        return animationBeans;
    }

    /**
     * 使循环动画重复一个秒数
     *
     * @param seconds       重复的秒数
     * @param animationBean 要重复的动画
     * @param voiceName     第一段动画播放的声音，为空则不设置
     */
    private List<MagicViewSVGAAnimationBean> repeatAnimation(float seconds, MagicViewSVGAAnimationBean animationBean, final String voiceName) {
        // Every piece is a separate deep copy of animationBean, so the caller's bean is never
        // changed. This lets callers pass a fresh copyAnimationBean result, or, as getWalkSequence
        // does, an existing bean.
        List<MagicViewSVGAAnimationBean> animationBeans = new LinkedList<>();
        // The cast truncates toward zero. A duration below one frame (under 1/15 s at 15 fps),
        // zero or a negative value gives a budget of 0 or less, so the loop never runs and an
        // empty list comes back with no sound set.
        int repeatFrames = (int) (seconds * FRAME_RATE);
        boolean isFirst = true;
        // This is the clip length in frames, with both bounds inclusive. For GREET_LOOP, 116 - 105
        // + 1 = 12.
        int originFrames = animationBean.endFrame - animationBean.startFrame + 1;
        while (repeatFrames > 0) {
            MagicViewSVGAAnimationBean repeatAnimation = MagicViewSVGAAnimationBean.deepCopyObject(animationBean);
            // A strictly greater test means a budget equal to one clip length falls to the else
            // branch, which then keeps the whole clip.
            if (repeatFrames - originFrames > 0) {
                repeatFrames -= originFrames;
                // isFirst makes sure the voice goes only on the earliest piece, whether that piece
                // is full or trimmed, so the sound starts once with the loop and is not restarted
                // on every repeat.
                if (isFirst) {
                    // An empty or null voiceName leaves each copy's sound as it was in the bean
                    // being copied.
                    if (!TextUtils.isEmpty(voiceName)) {
                        repeatAnimation.setSoundName(voiceName);
                    }
                    isFirst = false;
                }
                animationBeans.add(repeatAnimation);
            } else {
                // The last piece is cut short by moving endFrame. With 75 frames and a 25-frame
                // loop, two full copies use 50 and leave 25, so the third copy ends at startFrame
                // + 24. The end bound is inclusive, so the piece spans repeatFrames frames.
                repeatAnimation.endFrame = repeatAnimation.startFrame + repeatFrames - 1;
                if (isFirst) {
                    if (!TextUtils.isEmpty(voiceName)) {
                        repeatAnimation.setSoundName(voiceName);
                    }
                    isFirst = false;
                }
                animationBeans.add(repeatAnimation);
                // The trimmed piece is always the last one, so the loop stops here. Apart from
                // this break, the loop ends only when the budget reaches zero or less.
                break;
            }

        }
        return animationBeans;
    }
}
