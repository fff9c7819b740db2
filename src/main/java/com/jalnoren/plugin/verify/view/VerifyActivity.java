/*
 * Hosts the quiz screen, while VerifyPresenter holds the quiz logic and drives the screen through
 * the VerifyCallback methods below: title or banner, question image or text, and up to six answer
 * slots. Answer clicks go to the presenter as raw view ids; refresh asks the presenter to reset,
 * and close finishes directly. The presenter ends the dialog through onAllCorrect or onAllFailed,
 * which set the result the caller receives.
 */
package com.jalnoren.plugin.verify.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.plugin.verify.R;
import com.jalnoren.plugin.verify.VerifyResources;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.quiz.VerifyPresenter;

import java.util.List;

/**
 * 家长验证框：全部答对时以RESULT_OK返回调用方，答错次数用完时关闭
 */
public class VerifyActivity extends Activity implements VerifyCallback, View.OnClickListener {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_SOURCE = "source";

    private VerifyPresenter presenter;
    private int type;
    private ImageView titleView;
    private TextView bannerView;
    private ImageView imageView;
    private TextView promptView;
    private ImageView[] answerViews = new ImageView[VerifyResources.answerViewIds.length];
    private List<Answer> answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_activity);
        titleView = (ImageView) findViewById(R.id.iv_verify_title);
        bannerView = (TextView) findViewById(R.id.tv_verify_banner);
        imageView = (ImageView) findViewById(R.id.iv_verify_question);
        promptView = (TextView) findViewById(R.id.tv_verify_prompt);
        // Every slot shares this activity as its click listener; onClick treats any view that is
        // neither refresh nor close as an answer.
        for (int i = 0; i < answerViews.length; i++) {
            answerViews[i] = (ImageView) findViewById(VerifyResources.answerViewIds[i]);
            answerViews[i].setOnClickListener(this);
        }
        findViewById(R.id.tv_verify_refresh).setOnClickListener(this);
        findViewById(R.id.tv_verify_close).setOnClickListener(this);

        // A missing type becomes 0; the type is kept because close reports only for type 7.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Views are bound before the presenter exists, because show() pushes content straight into
        // the callback methods.
        presenter = new VerifyPresenter(type, getIntent().getStringExtra(EXTRA_SOURCE), this);
        presenter.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the presenter's timer is resumed on first display as
        // well.
        presenter.resumeTimer();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_verify_refresh) {
            presenter.reset();
        } else if (v.getId() == R.id.tv_verify_close) {
            // 付费解锁验证框统计关闭次数
            if (type == 7) {
                presenter.reportFrameClose();
            }
            finish();
        } else {
            presenter.playClickSound();
            // The raw view id is passed; turning it into a slot position is left to the presenter.
            presenter.onAnswerSelected(v.getId());
        }
    }

    @Override
    public void setTitleImage(int resId) {
        titleView.setImageResource(resId);
    }

    @Override
    public void setTitleDrawable(int resId) {
        titleView.setImageResource(resId);
    }

    @Override
    public void setBannerText(String text) {
        // The banner takes over the header: the title image is hidden, and nothing here shows it
        // again.
        titleView.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setText(text);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // Question image and prompt text replace each other, so whichever was set last is the one
        // visible.
        promptView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void setPromptText(SpannableString text) {
        imageView.setVisibility(View.GONE);
        promptView.setVisibility(View.VISIBLE);
        promptView.setText(text);
    }

    @Override
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
        refreshQuestions();
    }

    /**
     * 按列表顺序显示答案，清除已选标记
     */
    @Override
    public void refreshQuestions() {
        for (int i = 0; i < answerViews.length; i++) {
            ImageView view = answerViews[i];
            // Slots past the list end, or all slots when answers is null, are made INVISIBLE so
            // the layout keeps its spacing; e.g. 4 answers leave slots 4 and 5 blank.
            boolean has = answers != null && i < answers.size();
            view.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
            view.setImageBitmap(has ? answers.get(i).getBitmap() : null);
            // Clearing selection and re-enabling undoes any earlier markCorrect, so a refresh
            // restarts every slot.
            view.setSelected(false);
            view.setEnabled(true);
        }
    }

    /**
     * 选对的答案不能再点
     */
    @Override
    public void markCorrect(int index) {
        // index must be 0 to 5 here; a larger one throws ArrayIndexOutOfBoundsException.
        answerViews[index].setSelected(true);
        answerViews[index].setEnabled(false);
    }

    @Override
    public void onAllCorrect() {
        // RESULT_OK is the code PluginVerify checks before continuing for 8410 and 8411.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAllFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
