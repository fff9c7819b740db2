package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * "请先登录" dialog that LoginInfoHelper.isLogin queues for a logged-out user: a plain dialog that
 * keeps the login type it was opened with.
 */
public class CheckLoginDialog extends Dialog {

    public final int type;

    /**
     * type is fixed at construction and only read back. This class sets no layout of its own.
     */
    public CheckLoginDialog(Context context, int type) {
        super(context);
        this.type = type;
    }
}
