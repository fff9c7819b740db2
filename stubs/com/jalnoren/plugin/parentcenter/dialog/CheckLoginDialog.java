package com.jalnoren.plugin.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the parent center's "please log in first" dialog, the entry to the sign-in service
 * that cannot be reached here: a plain dialog that keeps the login type it was opened with.
 */
public class CheckLoginDialog extends Dialog {

    public final int type;

    public CheckLoginDialog(Context context, int type) {
        super(context);
        this.type = type;
    }
}
