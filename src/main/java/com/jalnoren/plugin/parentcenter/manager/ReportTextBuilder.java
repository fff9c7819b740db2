/*
 * Builds the Chinese weekly learning-report paragraph shown to parents, and separately computes
 * how far the largest of several counts leads the runner-up as a percentage of their total.
 * buildReportText first buckets the week's learning seconds and play count into tiers, then picks
 * a fixed sentence or assembles three parts through composeParagraph. The parts come from
 * per-category lookups keyed by the category constants. Category names and tips are wrapped by
 * highlight in a coloured font tag. The single shared instance holds no state, so every method
 * result depends only on its arguments, plus randomness in getRandomTip.
 */
package com.jalnoren.plugin.parentcenter.manager;

import com.jalnoren.utils.LogUtil;

import java.util.Random;

public class ReportTextBuilder {
    // 分类编号：标注知识领域类别
    public static final int categoryScience = 0;   // 科学认知
    public static final int categoryMath = 1;  // 数学思维
    public static final int categoryLanguage = 2;   // 语言发展
    public static final int categoryArt = 3;  // 艺术培养
    public static final int categoryLife = 4;       // 生活能力
    // 学习时长分级
    private static final int tierShort = 1;   // 初级（短）
    private static final int tierMedium = 2;  // 中级
    private static final int tierLong = 3;    // 高级（长）
    // 游戏次数分级
    private static final int playTierLow = 1;
    private static final int playTierMedium = 2;
    private static final int playTierHigh = 3;

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static ReportTextBuilder instance;

    private ReportTextBuilder() {
    }

    // 单例获取方法
    public static ReportTextBuilder getInstance() {
        if (instance == null) {
            synchronized (ReportTextBuilder.class) {
                if (instance == null) {
                    instance = new ReportTextBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 计算一组数据中最大与次大值占比之差（百分比）
     *
     * @param values 数值列表（可变参数）
     * @return 最大占比-次大占比；少于两个值返回100，最大或次大值为0时返回0
     */
    public int calculateRatioGap(long... values) {
        // 少于两个值直接返回默认值
        if (values.length < 2) {
            return 100;
        }

        // 1. 计算总和与初始化最大/次大值
        long total = 0;
        long max = 0;
        long secondMax = 0;

        // A single pass keeps the two largest values and the total, e.g. (50, 30, 20) gives max
        // 50, secondMax 30, total 100.
        for (long value : values) {
            total += value;
            // 更新最大值和次大值
            if (value > max) {
                secondMax = max;
                max = value;
            } else if (value > secondMax) {
                secondMax = value;
            }
        }

        // 2. 处理除零情况（总和为0）或单值情况
        if (max == 0 || secondMax == 0) {
            return 0; // 无有效占比差
        }

        // 3. 计算最大/次大值占比（向下取整）
        long maxRatio = (max * 100) / total;
        long secondRatio = (secondMax * 100) / total;

        LogUtil.e("占比差" + maxRatio + " " + secondRatio);

        // 4. 返回占比差
        return (int) (maxRatio - secondRatio);
    }

    // 核心生成文案方法

    /**
     * 根据知识领域、学习时长、游戏次数生成学习报告文案
     *
     * @param categoryCode  知识领域编号（0-4）
     * @param learningTime  本周学习时长，单位秒
     * @param playCount     本周游戏次数
     * @return 生成的文案字符串
     */
    public String buildReportText(int categoryCode, Long learningTime, int playCount) {
        // 获取学习时长分级
        int learningTier = classifyStudyDuration(learningTime);
        // 获取游戏次数分级
        int playTier = classifyGameTimes(playCount);

        // 特殊情况处理：学习时长过短
        if (learningTier == tierShort) {
            // Up to five minutes of learning returns this fixed message whatever the category and
            // play count. A null learningTime throws NullPointerException when unboxed in
            // classifyStudyDuration.
            return "宝宝在上一周的学习时间太短了，无法为您生成兴趣报告，还需要加油噢";
        }

        // 中等学习时长情况生成
        if (learningTier == tierMedium) {  // 中等学习时长
            // Category-specific wording appears only at medium or high play counts. At low play
            // counts a generic sentence with a highlighted closing phrase is used.
            switch (playTier) {
                case playTierLow:  // 低游戏次数
                    return composeParagraph(
                            "在本周能力得到均衡发展，要再接再厉哦！",
                            "2-6岁的孩子开始有自己的兴趣爱好啦，",
                            highlight("要注意宝宝兴趣的培养哟！")
                    );
                case playTierMedium:  // 中等游戏次数
                    return composeParagraph(
                            "在本周能力得到均衡发展，对" + getCategoryLabel(categoryCode) + "较感兴趣，",
                            getCategoryInsight(categoryCode),
                            getRandomTip(categoryCode)
                    );
                case playTierHigh:   // 高游戏次数
                    return composeParagraph(
                            getInterestDescription(categoryCode),
                            getCategoryInsight(categoryCode),
                            getRandomTip(categoryCode)
                    );
            }
        } else {
            // 高学习时长情况（tierLong）
            switch (playTier) {
                // Reached for 30 minutes or more of learning; the first part praises strong
                // development instead of balanced development.
                case playTierLow:  // 低游戏次数
                    return composeParagraph(
                            "在本周能力得到极大发展，",
                            "2-6岁的孩子开始有自己的兴趣爱好啦，",
                            highlight("快去发现宝宝最喜欢什么吧！")
                    );
                case playTierMedium:  // 中等游戏次数
                    return composeParagraph(
                            "在本周能力得到极大发展，" + getCategoryLabel(categoryCode) + "表现突出！",
                            getCategoryInsight(categoryCode),
                            getRandomTip(categoryCode)
                    );
                case playTierHigh:   // 高游戏次数
                    return composeParagraph(
                            getAbilityDescription(categoryCode),
                            getCategoryInsight(categoryCode),
                            getRandomTip(categoryCode)
                    );
            }
        }
        // Both switches lack a default, so the compiler needs this return. classifyGameTimes only
        // yields 1 to 3, so each branch above returns first.
        return "";
    }

    /**
     * The colour is applied only where the string is rendered as HTML; elsewhere the tags show as
     * plain text.
     */
    public static String highlight(String s) {
        return "<font color='#ff7a61'>" + s + "</font>";
    }

    /**
     * Parts are joined with no separator, so each part must carry its own trailing punctuation.
     */
    public String composeParagraph(String part1, String part2, String part3) {
        return "本周的学习报告显示，您的宝宝" + part1 + part2 + part3;
    }

    /**
     * 根据总学习时长分割学习报告
     */
    public int classifyStudyDuration(Long duration) {
        // Seconds: 300 or less is short, 301 to 1799 is medium, 1800 or more is long. For example,
        // 600 seconds gives tierMedium.
        if (duration <= 5 * 60) {
            return tierShort;
        } else if (duration < 30 * 60) {
            return tierMedium;
        } else
            return tierLong;
    }

    /**
     * 根据 categoryCode 生成对应的知识领域标签文案
     */
    public String getCategoryLabel(int categoryCode) {
        // An unknown code leaves the label empty, but it is still wrapped in the font tag.
        String label = "";
        switch (categoryCode) {
            case categoryScience:
                label = "科学认知";
                break;
            case categoryMath:
                label = "数学思维";
                break;
            case categoryLanguage:
                label = "语言发展";
                break;
            case categoryArt:
                label = "艺术培养";
                break;
            case categoryLife:
                label = "生活能力";
                break;
        }
        return highlight(label);
    }

    /**
     * 根据 categoryCode 随机返回对应的推荐内容
     */
    public String getRandomTip(int categoryCode) {
        String tip = "";
        // A new Random on each call picks one tip uniformly from the category's array. An unknown
        // code returns a highlighted empty string.
        Random random = new Random();
        switch (categoryCode) {
            case categoryScience:
                String[] sciencePassages = {"带孩子去科技馆看看吧。", "陪孩子去公园探索大自然吧。", "和孩子一起阅读科学绘本吧。"};
                tip = sciencePassages[random.nextInt(sciencePassages.length)];
                break;
            case categoryMath:
                String[] mathPassages = {"给孩子买一些建构玩具吧。", "和孩子一起发现生活中的数学吧。", "鼓励孩子尝试用数学解决问题吧。"};
                tip = mathPassages[random.nextInt(mathPassages.length)];
                break;
            case categoryLanguage:
                String[] languagePassages = {"要耐心听孩子把话讲完哦。", "多给孩子讲讲故事吧。", "鼓励孩子说说今天发生的事情吧。", "快和孩子聊一聊喜欢的话题吧。"};
                tip = languagePassages[random.nextInt(languagePassages.length)];
                break;
            case categoryArt:
                String[] artPassages = {"和孩子一起发现生活中的美吧。", "用孩子的作品来布置环境吧。", "鼓励孩子描述自己的作品吧。", "孩子创作和欣赏的时候要耐心等待哦。"};
                tip = artPassages[random.nextInt(artPassages.length)];
                break;
            case categoryLife:
                String[] lifePassages = {"平时要督促孩子养成健康习惯哦。", "孩子能做的事情，要放手让孩子做哦。", "要多关心孩子的情绪状态哦。"};
                tip = lifePassages[random.nextInt(lifePassages.length)];
                break;
        }
        return highlight(tip);
    }

    /**
     * 根据游戏次数分割学习报告
     */
    public int classifyGameTimes(int times) {
        // Fewer than 30 plays is low, 30 to 59 is medium and 60 or more is high. For example, 45
        // plays gives playTierMedium.
        if (times < 30) {
            return playTierLow;
        } else if (times < 60) {
            return playTierMedium;
        } else
            return playTierHigh;
    }

    /**
     * 根据 categoryCode 生成第一段：宝宝对某方面的兴趣或喜好描述
     */
    public String getInterestDescription(int categoryCode) {
        // Used as the first part for medium learning time with high play; its text ends in a comma
        // so the insight can follow.
        switch (categoryCode) {
            case categoryScience:
                return "对科学认知有着强烈的好奇心，";
            case categoryMath:
                return "对数学非常感兴趣，";
            case categoryLanguage:
                return "对语言表达有强烈的兴趣，";
            case categoryArt:
                return "对艺术创造有强烈的兴趣，";
            case categoryLife:
                return "希望发展生活能力，";
            default:
                return "";
        }
    }

    /**
     * 根据 categoryCode 生成宝宝能力描述
     */
    public String getAbilityDescription(int categoryCode) {
        // Used as the first part for long learning time with high play, in place of
        // getInterestDescription.
        switch (categoryCode) {
            case categoryScience:
                return "在科学认知领域表现优异，";
            case categoryMath:
                return "在数学领域表现优异，";
            case categoryLanguage:
                return "语言表达能力得到较好的发展，";
            case categoryArt:
                return "在艺术创造上表现优异，";
            case categoryLife:
                return "生活能力得到了较好的的发展，";
            default:
                return "";
        }
    }

    /**
     * 根据 categoryCode 生成对应领域的深入描述
     */
    public String getCategoryInsight(int categoryCode) {
        // Used as the middle part in every medium- and high-play report, between the opening
        // description and the random tip.
        switch (categoryCode) {
            case categoryScience:
                return "科学认知能够激发孩子的好奇心与探究欲，";
            case categoryMath:
                return "数学思维能够培养孩子的逻辑推理能力，";
            case categoryLanguage:
                return "0-6岁是孩子语言发展的重要时期，";
            case categoryArt:
                return "艺术能够培养孩子的想象力和创造力，";
            case categoryLife:
                return "生活能力是其他领域学习和发展的基础，";
            default:
                return "";
        }
    }
}
