/*
 * Runs a picture quiz that gates an action: it picks a round of questions, gives the
 * VerifyCallback a title, a prompt or question image and a list of answer bitmaps, then checks
 * each tapped answer. show() draws the title and calls loadData. loadData uses the ad bank stored
 * on disk when BBAdSystemPao returns ad JSON with a folder path, and the bundled raw JSON banks
 * otherwise. loadContent starts each round; show, reset and every wrong answer that does not end
 * the quiz call it. Each path stores its answers in the shared answers field, and onAnswerSelected
 * checks taps by position in that list. Callers should call release() when done.
 */
package com.jalnoren.plugin.verify.quiz;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.QBankBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.managers.TimerManager;
import com.jalnoren.plugin.verify.R;
import com.jalnoren.plugin.verify.VerifyResources;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.jalnoren.plugin.verify.bean.QuestionList;
import com.jalnoren.plugin.verify.view.VerifyCallback;
import com.jalnoren.plugin.verify.manager.VerifyManager;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyPresenter {
    /**
     * Set once in the constructor. It picks the question bank, title image and no-wifi sound,
     * excludes two image indexes when wrong answers are filled in, and turns off every analytics
     * report.
     */
    private boolean isInternational;
    private VerifyCallback listener;
    private List<Answer> answers;
    private List<QuestionBean> questionBeans;
    /**
     * Number of correct taps in the current round. loadContent and every wrong answer reset it to
     * zero.
     */
    private int correctCount;
    /**
     * Number of correct answers in the current round. The round is solved when correctCount
     * reaches it.
     */
    private int answerCount;
    private MediaPlayer mediaPlayer;
    /**
     * Counts wrong taps across all rounds of this presenter. Neither reset nor a new round clears
     * it.
     */
    private int failCount;
    private int maxFailCount;
    private String source;
    private LocalADBean adBean;
    private boolean isAd;
    /**
     * 1 and 2 show fixed title images, 3 to 6 are no-wifi variants, and 7 is the pay-unlock box
     * with a banner.
     */
    private int type;
    /**
     * Position of the ad question shown last. -1 before the first pick, so any position can be
     * chosen then.
     */
    private int currentIndex = -1;
    private String questionJson;
    private QuestionList questionList;
    /**
     * Four span objects are kept because a span set again on a SpannableString is moved rather
     * than copied, so each colored range needs its own instance.
     */
    private ForegroundColorSpan blueSpan;
    private ForegroundColorSpan pinkSpan;
    private ForegroundColorSpan blueSpanTwo;
    private ForegroundColorSpan pinkSpanTwo;
    /**
     * Bank positions of the two domestic questions shown last. -1 means no question is excluded
     * yet.
     */
    private int firstIndex = -1;
    private int secondIndex = -1;

    public VerifyPresenter(int type, String source, VerifyCallback listener) {
        this.source = source;
        this.type = type;
        this.listener = listener;
        isInternational = ApkUtil.isInternationalApp() || ApkUtil.isDomesticChannelInternationalApp();
        // 国内答错4次、国际答错1次后不再出题
        maxFailCount = isInternational ? 1 : 4;
    }

    /**
     * Restarts the timer only when TimerManager's hint flag is set, matching the stop in release.
     */
    public void resumeTimer() {
        if (TimerManager.get().isHintAct()) {
            TimerManager.get().startTime();
        }
    }

    /**
     * Frees the click-sound player and the effect sounds, and stops the hint timer if it is
     * running.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        SoundUtil.get().releaseEffect();
        if (TimerManager.get().isHintAct()) {
            TimerManager.get().stopTime();
        }
    }

    /**
     * The title and its sound come first; then the content is loaded and its exposure is reported.
     */
    public void show() {
        showTitle();
        loadData();
    }

    /**
     * Ad slot "9" is used only when its JSON names a folder path, because ad question and answer
     * images are read from that folder.
     */
    private void loadData() {
        String data = BBAdSystemPao.getADData("9");
        if (!TextUtils.isEmpty(data)) {
            adBean = new Gson().fromJson(data, LocalADBean.class);
            if (!TextUtils.isEmpty(adBean.getFolderPath())) {
                isAd = true;
            }
        }
        loadContent();
        // Reported after loadContent so that a failed ad question, which clears isAd, is reported
        // as the default quiz.
        reportExposure();
    }

    /**
     * Types not matched here get no title. playTypeSound is still called for every type and
     * filters by type itself.
     */
    private void showTitle() {
        // 7：付费解锁验证框
        if (type == 7) {
            showPayBanner();
        } else if (type == 1) {
            listener.setTitleImage(R.mipmap.title1);
        } else if (type == 2) {
            listener.setTitleImage(R.mipmap.title2);
        } else if (isNowifiType()) {
            showTitleImage();
        }
        playTypeSound();
    }

    private void showTitleImage() {
        if (isInternational) {
            listener.setTitleDrawable(R.drawable.title3_google);
        } else {
            listener.setTitleDrawable(R.mipmap.title3);
        }
    }

    /**
     * Each round starts from zero correct taps, so a refresh after a wrong answer needs every
     * correct answer again.
     */
    private void loadContent() {
        correctCount = 0;
        // 有广告题库时出广告题目
        // 国际：固定的一道题目
        // 国内：每次拿出两道问题生成题目
        if (isAd) {
            showAdQuestion();
        } else {
            if (isInternational) {
                loadInternationalQuestions();
            } else {
                loadDomesticQuestions();
            }
        }
    }

    /**
     * Any failure here falls back to the domestic bank. An empty bank or an exception clears isAd,
     * so later rounds and reports take the default path.
     */
    private void showAdQuestion() {
        if (adBean != null) {
            List<QBankBean> qbank = adBean.getQbank();
            if (qbank != null && qbank.size() > 0) {
                // 广告（随机取一个题目）
                // qWImage错误图片名；qRImage正确图片名；qNameImage问题
                currentIndex = randomIndex(qbank.size());
                QBankBean bean = qbank.get(currentIndex);
                try {
                    // The question image is set before the answer images. An exception from either
                    // one abandons the ad question.
                    showQuestionImage(bean);
                    loadAnswerImages(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    isAd = false;
                    loadDomesticQuestions();
                }
            } else {
                // 广告题库为空时同样出默认题目
                isAd = false;
                loadDomesticQuestions();
            }
        } else {
            loadDomesticQuestions();
        }
    }

    /**
     * Correct names are added before wrong ones, so the first rightUrls.length images are marked
     * correct before the shuffle. For example, qRImage "a,b" and qWImage "c,d,e,f" give six
     * answers with answerCount 2. The list is not padded to six.
     */
    private void loadAnswerImages(QBankBean bean) {
        List<String> images = new ArrayList<>();
        String qRImage = bean.getqRImage();
        String[] rightUrls = new String[]{};
        if (!TextUtils.isEmpty(qRImage)) {
            rightUrls = qRImage.split(",");
        }
        answerCount = rightUrls.length;
        String qWImage = bean.getqWImage();
        String[] wrongUrls = new String[]{};
        if (!TextUtils.isEmpty(qWImage)) {
            wrongUrls = qWImage.split(",");
        }
        // Each name becomes folderPath/name.png.
        String folderPath = adBean.getFolderPath() + "/";
        for (String url : rightUrls) {
            images.add(folderPath + url + ".png");
        }
        for (String url : wrongUrls) {
            images.add(folderPath + url + ".png");
        }
        if (answers == null) {
            answers = new ArrayList<>();
        } else {
            answers.clear();
        }
        for (int i = 0; i < images.size(); i++) {
            boolean right = false;
            if (i < rightUrls.length) {
                right = true;
            }
            Answer answer = new Answer(right);
            answer.setBitmap(BitmapUtil.getBitmapFromPath(images.get(i)));
            answers.add(answer);
        }
        Collections.shuffle(answers);
        listener.setAnswers(answers);
    }

    /**
     * The question image is read from the ad folder as the qNameImage name plus ".png".
     */
    private void showQuestionImage(QBankBean bean) {
        String path = adBean.getFolderPath() + "/" + bean.getqNameImage() + ".png";
        Bitmap bitmap = BitmapUtil.getBitmapFromPath(path);
        listener.setImage(bitmap);
    }

    /**
     * International always asks the entry at position 10 of data_google. Only its question and
     * right answer are copied, and a fixed drawable is shown as its image.
     */
    private void loadInternationalQuestions() {
        // The raw JSON is cached per resource by VerifyManager. International uses data_google,
        // domestic uses data (also the fallback of a failed ad question), so each reads its own.
        questionJson = VerifyManager.getInstance().loadRawResource(R.raw.data_google);
        List<QuestionBean> beans = new Gson().fromJson(questionJson, QuestionList.class).getQbank();
        QuestionBean bean = new QuestionBean();
        bean.setQuestion(beans.get(10).getQuestion());
        bean.setRightAnswer(beans.get(10).getRightAnswer());
        showDefaultImage();
        showSingleQuestion(bean);
    }

    private void showDefaultImage() {
        Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), R.drawable.q11_google);
        listener.setImage(bitmap);
    }

    /**
     * Prompt and answers are set only when exactly two questions were picked.
     */
    private void loadDomesticQuestions() {
        List<QuestionBean> beans = pickTwoQuestions();
        if (beans != null && beans.size() == 2) {
            showPromptText(beans);
            showTwoQuestionAnswers(beans);
        }
    }

    private List<QuestionBean> pickTwoQuestions() {
        questionJson = VerifyManager.getInstance().loadRawResource(R.raw.data);
        // The parsed bank is cached on first use, so later rounds only rebuild the candidate list.
        if (questionList == null) {
            questionList = new Gson().fromJson(questionJson, QuestionList.class);
            questionBeans = questionList.getQbank();
        }

        // Candidates exclude the two questions shown last, so a refresh never repeats either of
        // them. The bank needs at least four entries after the first round, or candidates.get(1) fails.
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < questionBeans.size(); i++) {
            if (i != firstIndex && i != secondIndex) {
                candidates.add(i);
            }
        }
        Collections.shuffle(candidates);

        firstIndex = candidates.get(0);
        secondIndex = candidates.get(1);
        List<QuestionBean> beans = new ArrayList<>();
        // Guards the lookups when the parsed bank is empty.
        if (questionBeans != null && questionBeans.size() > 0) {
            beans.add(questionBeans.get(firstIndex));
            beans.add(questionBeans.get(secondIndex));
        }
        return beans;
    }

    private void showTwoQuestionAnswers(List<QuestionBean> beans) {
        // 两道题的正确答案合并
        String rightAnswer = beans.get(0).getRightAnswer();
        rightAnswer = rightAnswer + "," + beans.get(1).getRightAnswer();
        List<Answer> answers = buildAnswerList(rightAnswer);
        listener.setAnswers(answers);
    }

    /**
     * The prompt is a fixed 9-character lead-in, the first question text, a 1-character connector
     * and the second text. The lead-in and connector are blue; both texts are pink. For example, a
     * first text of length 2 gives pink 9 to 11, blue 11 to 12, and pink 12 to the end.
     */
    private void showPromptText(List<QuestionBean> beans) {
        String str = "请点击下图中所有的";
        str += beans.get(0).getQuestionText();
        str += "和";
        str += beans.get(1).getQuestionText();
        LogUtil.e("str = " + str);
        int length = beans.get(0).getQuestionText().length();
        int total = str.length();
        SpannableString ss = new SpannableString(str);
        if (blueSpan == null) {
            blueSpan = createColorSpan("#3f5abf");
        }
        if (pinkSpan == null) {
            pinkSpan = createColorSpan("#ff3874");
        }
        if (blueSpanTwo == null) {
            blueSpanTwo = createColorSpan("#3f5abf");
        }
        if (pinkSpanTwo == null) {
            pinkSpanTwo = createColorSpan("#ff3874");
        }

        // The offsets 9 and 10 depend on the lead-in being 9 characters and the connector 1
        // character. Changing either string means changing these numbers.
        ss.setSpan(blueSpan, 0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(pinkSpan, 9, length + 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(blueSpanTwo, length + 9, length + 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(pinkSpanTwo, length + 10, total, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        listener.setPromptText(ss);
    }

    private ForegroundColorSpan createColorSpan(String color) {
        return new ForegroundColorSpan(Color.parseColor(color));
    }

    private void showSingleQuestion(QuestionBean bean) {
        String rightAnswer = bean.getRightAnswer();
        List<Answer> answers = buildAnswerList(rightAnswer);
        listener.setAnswers(answers);
    }

    /**
     * Turns comma-separated answer tokens into correct Answer items, then pads them with wrong
     * ones up to six. It reuses and clears the shared answers field.
     */
    private List<Answer> buildAnswerList(String rightAnswer) {
        LogUtil.e("getAnswerList = " + rightAnswer);
        String[] arr = rightAnswer.split(",");
        if (answers == null) {
            answers = new ArrayList<>();
        } else {
            answers.clear();
        }
        // 正确答案
        for (String s : arr) {
            // The first character of each token is dropped and the rest is parsed as a 1-based
            // image number. For example, a token ending in "5" maps to answerImageIds[4]. A
            // non-numeric rest throws NumberFormatException.
            s = s.substring(1, s.length());
            int index = Integer.parseInt(s);
            index = index - 1;
            Answer item = new Answer(true);
            item.setIndex(index);
            Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), VerifyResources.answerImageIds[index]);
            item.setBitmap(bitmap);
            answers.add(item);
        }
        // Counted before padding, so only the correct items decide when the round is solved.
        answerCount = answers.size();
        // With six or more correct answers no wrong answers are added.
        if (answers.size() < 6) {
            // 错误答案：（6-（正确题目数量））
            answers = fillAnswers(answers);
        }
        return answers;
    }

    /**
     * Wrong answers come from every image index not already used by a correct answer; the
     * international build also leaves out 25 and 26. After a shuffle, the first 6 minus current
     * size are taken. For example, two correct answers add four wrong ones. There must be at least
     * that many candidates, or subList throws.
     */
    private List<Answer> fillAnswers(List<Answer> answerList) {
        int fillSize = 6 - answerList.size();
        List<Integer> fill = new ArrayList<>();
        for (int i = 0; i < VerifyResources.answerImageIds.length; i++) {
            if (isInternational) {
                if (i != 25 && i != 26) {
                    if (!containIndex(answerList, i)) {
                        fill.add(i);
                    }
                }
            } else {
                if (!containIndex(answerList, i)) {
                    fill.add(i);
                }
            }
        }
        Collections.shuffle(fill);
        List<Integer> numbers = fill.subList(0, fillSize);
        for (Integer number : numbers) {
            LogUtil.t("Integer = " + number);
            Answer item = new Answer(false);
            Bitmap bitmap = BitmapUtil.getBitmapFromResId(App.get(), VerifyResources.answerImageIds[number]);
            item.setBitmap(bitmap);
            item.setIndex(number);
            answerList.add(item);
        }
        // Shuffled so the correct answers, which were added first, do not sit in the leading
        // positions.
        Collections.shuffle(answerList);
        return answerList;
    }

    /**
     * Matches by image index, so a wrong answer never repeats a correct image.
     */
    private boolean containIndex(List<Answer> answers, int index) {
        for (int i = 0; i < answers.size(); i++) {
            Answer answer = answers.get(i);
            if (answer.getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    private int randomIndex(int maxValue) {
        // Draws again until the result differs from currentIndex. With maxValue 1 the loop is
        // skipped and 0 is returned.
        int nextInt = new Random().nextInt(maxValue);
        // 避免与上一题重复；只有一题时无法避开
        while (maxValue > 1 && currentIndex == nextInt) {
            nextInt = new Random().nextInt(maxValue);
        }
        return nextInt;
    }

    /**
     * Starts a new round on request without counting a failure. failCount is unchanged.
     */
    public void reset() {
        playRefreshSound();
        loadContent();
        listener.refreshQuestions();
    }

    /**
     * The tapped view's position in answerViewIds is used as the index into answers, so the views
     * must be laid out in the same order as the list given to setAnswers. An id that matches no
     * view resolves to position 0.
     */
    public void onAnswerSelected(int id) {
        int index = 0;
        for (int i = 0; i < VerifyResources.answerViewIds.length; i++) {
            if (id == VerifyResources.answerViewIds[i]) {
                index = i;
            }
        }
        if (answers.get(index).isRight()) {
            onCorrectAnswer(index);
        } else {
            onWrongAnswer();
        }
    }

    /**
     * Only types 3, 4 and 5 have an intro sound, and only type 3 has an international variant. It
     * is skipped while the click player is playing and goes through SoundUtil rather than
     * mediaPlayer.
     */
    private void playTypeSound() {
        int res = 0;
        if (type == 3) {
            if (isInternational) {
                res = R.raw.nowifi_google;
            } else {
                res = R.raw.nowifi;
            }
        } else if (type == 4) {
            res = R.raw.nowifi_mv;
        } else if (type == 5) {
            res = R.raw.nowifi_we_re;
        } else {
            res = 0;
        }
        if (res == 0) {
            return;
        }
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            SoundUtil.get().playEffect(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 6 gets the no-wifi title image but no intro sound.
     */
    private boolean isNowifiType() {
        return type == 3
                || type == 4
                || type == 5
                || type == 6;
    }

    /**
     * Uses the title configured in VerifyManager, and falls back to the string resource when it is
     * empty.
     */
    private void showPayBanner() {
        String title = VerifyManager.getInstance().getPayDeblockingTitle();
        if (TextUtils.isEmpty(title)) {
            title = UIUtil.getString(R.string.verify_pay_banner_title);
        }
        listener.setBannerText(title);
    }

    /**
     * The tap that completes the round reports success and calls onAllCorrect without the right
     * sound or a mark. Earlier correct taps play the sound and mark the answer. For example, with
     * answerCount 2 the first tap is marked and the second finishes.
     */
    private void onCorrectAnswer(int index) {
        correctCount = correctCount + 1;
        if (correctCount == answerCount) {
            LogUtil.e("111全选对了");
            reportClick();
            listener.onAllCorrect();
        } else {
            playRightSound();
            listener.markCorrect(index);
        }
    }

    /**
     * A wrong tap always costs the round. The quiz ends when failCount equals maxFailCount, which
     * is the 1st wrong tap internationally and the 4th domestically. Before that a new round is
     * loaded.
     */
    private void onWrongAnswer() {
        playWrongSound();
        reportWrongClick();
        failCount++;
        correctCount = 0;
        if (failCount == maxFailCount) {
            listener.onAllFailed();
        } else {
            loadContent();
            listener.refreshQuestions();
        }
    }

    /**
     * Public so the view can play a click sound on its own taps.
     */
    public void playClickSound() {
        playSound(R.raw.unlock_click);
    }

    private void playRefreshSound() {
        playSound(R.raw.unlock_refresh);
    }

    private void playRightSound() {
        playSound(R.raw.unlock_right);
    }

    private void playWrongSound() {
        playSound(R.raw.unlock_wrong);
    }

    /**
     * Only one player is kept. Starting a sound releases the previous player, which cuts off any
     * sound still playing. Only IllegalStateException is caught.
     */
    private void playSound(int res) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(App.get(), res);
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * International builds report nothing. Type 7 sends a pay-unlock event; otherwise the default
     * event or the ad event goes to both analytics services, and an ad also requests its exposure
     * URL.
     */
    private void reportExposure() {
        if (isInternational) {
            return;
        }
        if (type == 7) {
            reportFrameExposure();
        } else {
            if (!isAd) {
                sendDefaultEvent();
            } else {
                String adId = adBean.getAdId();
                UmengAnalytics.get().sendEvent("0f3c161df8ed42f591c49b343713963d", adId);
                AiolosAnalytics.get().recordEvent("0f3c161df8ed42f591c49b343713963d", adId);
                reportUrl(adBean.getExposureUrl());
            }
        }
    }

    /**
     * Success is reported through the same three branches as exposure. An ad requests its click
     * URL.
     */
    private void reportClick() {
        if (isInternational) {
            return;
        }
        if (type == 7) {
            reportUnlockSuccess();
        } else {
            if (!isAd) {
                sendClickEvent();
            } else {
                String adId = adBean.getAdId();
                UmengAnalytics.get().sendEvent("9dbc11acac62421ca6a03e3f18e3b538", adId);
                AiolosAnalytics.get().recordEvent("9dbc11acac62421ca6a03e3f18e3b538", adId);
                reportUrl(adBean.getClickUrl());
            }
        }
    }

    /**
     * A wrong tap on an ad question also requests the ad's click URL, like a success does.
     */
    private void reportWrongClick() {
        if (isInternational) {
            return;
        }
        if (type == 7) {
            reportWrongAnswerClicks();
        } else {
            if (!isAd) {
                sendSecondaryEvent();
            } else {
                String adId = adBean.getAdId();
                UmengAnalytics.get().sendEvent("77382891d49e47508c316ac4b2901d11", adId);
                AiolosAnalytics.get().recordEvent("77382891d49e47508c316ac4b2901d11", adId);
                reportUrl(adBean.getClickUrl());
            }
        }
    }

    /**
     * Empty URLs are skipped. The request is queued asynchronously and its result is ignored.
     */
    private void reportUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Call<String> call = BaseManager.getStringInstance().getMiaozhenAnalytics(url);
        call.enqueue(new BBCallback<String>() {
            @Override
            protected void onSuccess(Call<String> call, Response<String> response) {
            }

            @Override
            protected void onFail(String message) {
            }
        });
    }

    /**
     * 家长验证框曝光：网络类型，验证框来源
     */
    private void sendDefaultEvent() {
        UmengAnalytics.get().sendEventWithMap("e068cf8fc4294894b93d03612e5b4995", NetUtil.getNetString(), source);
    }

    /**
     * 家长验证框答错：网络类型，验证框来源
     */
    private void sendSecondaryEvent() {
        UmengAnalytics.get().sendEventWithMap("77b4535c9d664a0d87df4e45a51046b9", NetUtil.getNetString(), source);
    }

    /**
     * 家长验证框全部答对：网络类型，验证框来源
     */
    private void sendClickEvent() {
        UmengAnalytics.get().sendEventWithMap("8bbe52b7e22543ba9b0e62b0de579e7f", NetUtil.getNetString(), source);
    }

    /**
     * 付费解锁，验证框曝光
     */
    private void reportFrameExposure() {
        sendPayUnlockEvent("验证框曝光");
    }

    /**
     * 付费解锁，点击错误答案
     */
    private void reportWrongAnswerClicks() {
        sendPayUnlockEvent("答案错误点击次数");
    }

    /**
     * 付费解锁，成功解锁
     */
    private void reportUnlockSuccess() {
        sendPayUnlockEvent("成功解锁次数");
    }

    /**
     * 付费解锁，验证框关闭
     */
    public void reportFrameClose() {
        sendPayUnlockEvent("验证框关闭次数");
    }

    /**
     * All pay-unlock reports share one event id and differ only in the event name sent as its
     * value, to both analytics services.
     */
    private void sendPayUnlockEvent(String eventName) {
        UmengAnalytics.get().sendEvent("3F391F8753CA000ABC3D4BC739985DD8", eventName);
        AiolosAnalytics.get().recordEvent("3F391F8753CA000ABC3D4BC739985DD8", eventName);
    }
}
