/*
 * One uninstall-reason option from the server, an id and its display text, exposed read-only.
 */
package com.jalnoren.plugin.uninstallfeedback.dl.bean;

/**
 * 描述：卸载问卷的一个问题（卸载原因选项）
 */
public class QuestionBean {

    private String id;

    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
