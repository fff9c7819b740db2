/*
 * Requests the uninstall questions and blocks the calling thread until the first reply arrives;
 * only a reply whose status is "1" yields its data list.
 */
package com.jalnoren.plugin.uninstallfeedback.launcher;

import android.content.Context;

import com.jalnoren.plugin.uninstallfeedback.dl.bean.FeedbackRespBean;
import com.jalnoren.plugin.uninstallfeedback.dl.bean.QuestionBean;
import com.jalnoren.plugin.uninstallfeedback.network.ApiFactory;

import java.util.List;

/**
 * 描述：向服务器获取问卷问题（同步，不能在主线程调用）
 */
public class QuestionProvider {

    /**
     * 获取失败或服务器返回失败时为null
     */
    public static List<QuestionBean> getQuestions(Context context) {
        try {
            // If the Observable completes without emitting, first() throws, so that case also
            // lands in the catch and returns null.
            FeedbackRespBean<List<QuestionBean>> resp = ApiFactory.getRxService().getQuestions().toBlocking().first();
            if ("1".equals(resp.getStatus())) {
                return resp.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
