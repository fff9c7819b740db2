/*
 * Registers six named line ranges of one SVGA resource and hands out animation beans built from
 * them. The singleton is created eagerly, and its constructor fills the table once. Every getter
 * passes the stored bean through MagicViewSVGAAnimationBean.deepCopyObject rather than returning
 * the map entry itself. The opening sequence comes as one list, while the talking loop and the
 * talking end are fetched separately.
 */
package com.jalnoren.plugin.rest.svga;

import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 动画表
 * 主要功能是将svga资源中的jsonline注册到一个表中
 * 用于获取某个动画的开始line和结束line
 */
public class SvgaAnimationRegistry {

    /** 单例对象 */
    private static SvgaAnimationRegistry INSTANCE = new SvgaAnimationRegistry();

    /** 正面打招呼的动画：抬手 */
    public static final String DAZHAOHU_1 = "qiqi_dazhaohu_1";

    /** 正面打招呼的动画：循环 */
    public static final String DAZHAOHU_2 = "qiqi_dazhaohu_2";

    /** 正面打招呼的动画：结束 */
    public static final String DAZHAOHU_3 = "qiqi_dazhaohu_3";

    /** 正面普通说话的动画：开始 */
    public static final String SHUOHUA_1 = "qiqi_pt_shuohua_1";

    /** 正面普通说话的动画：循环 */
    public static final String SHUOHUA_2 = "qiqi_pt_shuohua_2";

    /** 正面普通说话的动画：结束 */
    public static final String SHUOHUA_3 = "qiqi_pt_shuohua_3";

    /** jsonline定义 */
    private Map<String, MagicViewSVGAAnimationBean> animations;

    private SvgaAnimationRegistry() {
        animations = new HashMap<>();
        initAnimations();
    }

    public static SvgaAnimationRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化jsonline注册信息
     */
    private void initAnimations() {
        // The ranges follow each other without gaps or overlap: 1–8, 9–20, 21–29, 30–41, 42–66 and
        // 67–77. Only the two looping parts pass true as the fourth argument, and every entry
        // passes 1000 as the fifth.
        animations.put(DAZHAOHU_1,
                new MagicViewSVGAAnimationBean(DAZHAOHU_1, 1, 8, false, 1000, "正面打招呼抬手"));
        animations.put(DAZHAOHU_2,
                new MagicViewSVGAAnimationBean(DAZHAOHU_2, 9, 20, true, 1000, "正面打招呼循环"));
        animations.put(DAZHAOHU_3,
                new MagicViewSVGAAnimationBean(DAZHAOHU_3, 21, 29, false, 1000, "正面打招呼结束"));
        animations.put(SHUOHUA_1,
                new MagicViewSVGAAnimationBean(SHUOHUA_1, 30, 41, false, 1000, "正面普通说话开始"));
        animations.put(SHUOHUA_2,
                new MagicViewSVGAAnimationBean(SHUOHUA_2, 42, 66, true, 1000, "正面普通说话循环"));
        animations.put(SHUOHUA_3,
                new MagicViewSVGAAnimationBean(SHUOHUA_3, 67, 77, false, 1000, "正面普通说话结束"));
    }

    /**
     * Only the six names registered in initAnimations have entries; for any other name the map
     * lookup returns null before the copy is made.
     */
    private MagicViewSVGAAnimationBean copyAnimation(String animation) {
        return MagicViewSVGAAnimationBean.deepCopyObject(animations.get(animation));
    }

    /**
     * 获取开场的动画
     */
    public List<MagicViewSVGAAnimationBean> getStartAnimations() {
        // The LinkedList keeps insertion order, so the list reads greeting raise, greeting loop,
        // greeting end and then talking start.
        List<MagicViewSVGAAnimationBean> startAnimations = new LinkedList<>();
        startAnimations.add(copyAnimation(DAZHAOHU_1));
        startAnimations.add(copyAnimation(DAZHAOHU_2));
        startAnimations.add(copyAnimation(DAZHAOHU_3));
        startAnimations.add(copyAnimation(SHUOHUA_1));

        return startAnimations;
    }

    /**
     * 获取说话的循环动画
     */
    public MagicViewSVGAAnimationBean getShuohuaLoopAnimation() {
        return copyAnimation(SHUOHUA_2);
    }

    /**
     * 获取说话结束的动画
     */
    public MagicViewSVGAAnimationBean getShuohuaEndAnimation() {
        return copyAnimation(SHUOHUA_3);
    }
}
