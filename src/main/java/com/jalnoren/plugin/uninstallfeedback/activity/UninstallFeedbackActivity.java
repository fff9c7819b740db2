/*
 * Uninstall questionnaire: it reads the uninstalled package name from the intent, loads the
 * questions as checkboxes, and on submit sends the checked question IDs joined by commas. Both
 * requests run on the io scheduler and deliver results on the main thread. The page closes after
 * submit whatever the outcome, and also when loading fails or returns no questions.
 */
package com.jalnoren.plugin.uninstallfeedback.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalnoren.plugin.uninstallfeedback.R;
import com.jalnoren.plugin.uninstallfeedback.dl.bean.FeedbackRespBean;
import com.jalnoren.plugin.uninstallfeedback.dl.bean.QuestionBean;
import com.jalnoren.plugin.uninstallfeedback.network.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述：卸载问卷页面（竖屏）
 */
public class UninstallFeedbackActivity extends Activity {

    // 被卸载的应用
    private String packageName;

    private LinearLayout questionLayout;

    /**
     * Kept in the same order as the checkboxes added to questionLayout; submit reads their checked
     * state and tags from here.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall_feedback_activity);
        // Null if the intent lacks the extra; the value is sent as it is.
        packageName = getIntent().getStringExtra("packageName");
        questionLayout = findViewById(R.id.uninstall_feedback_questions);
        // Submit can be clicked before the questions arrive; with no checkboxes, the joined answer
        // is an empty string.
        findViewById(R.id.uninstall_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        loadQuestions();
    }

    /**
     * 加载问题，失败则关闭页面
     */
    private void loadQuestions() {
        ApiFactory.getRxService().getQuestions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FeedbackRespBean<List<QuestionBean>>>() {
                    @Override
                    public void call(FeedbackRespBean<List<QuestionBean>> resp) {
                        // Closes on any status other than "1" and on a null or empty list, so an
                        // empty questionnaire is never shown.
                        if (!"1".equals(resp.getStatus()) || resp.getData() == null || resp.getData().isEmpty()) {
                            finish();
                            return;
                        }
                        for (QuestionBean question : resp.getData()) {
                            CheckBox checkBox = new CheckBox(UninstallFeedbackActivity.this);
                            checkBox.setText(question.getContent());
                            // The tag holds the question id used as the answer; submit casts it to
                            // String, so the id has to be a String.
                            checkBox.setTag(question.getId());
                            questionLayout.addView(checkBox);
                            checkBoxes.add(checkBox);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        finish();
                    }
                });
    }

    /**
     * 提交选中的问题，完成后关闭页面
     */
    private void submit() {
        List<String> answer = new ArrayList<>();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                // Answers follow checkbox order; e.g. checked ids "2" and "5" are sent as "2,5".
                answer.add((String) checkBox.getTag());
            }
        }
        ApiFactory.getRxService().submitFeedback(packageName, TextUtils.join(",", answer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FeedbackRespBean<Object>>() {
                    @Override
                    public void call(FeedbackRespBean<Object> resp) {
                        // The response content is ignored; success and error both close the page.
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        finish();
                    }
                });
    }
}
