package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the parent center's sign-in dialog (WeChat / phone login, a sign-in service that
 * cannot be reached here): a plain dialog that keeps what it was opened with. A login result
 * reaches the app only through LoginInfoHelper.saveOrUpdateLoginInfo.
 */
public class LoginDialog extends Dialog {

    public final boolean showClose;

    public final int from;

    public LoginDialog(Context context, boolean showClose, int from) {
        super(context);
        this.showClose = showClose;
        this.from = from;
    }
}
