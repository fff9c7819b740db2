/*
 * Button listener that dismisses the dialog it belongs to, whichever button was pressed, because
 * which is ignored.
 */
package com.elravik.framework;

import android.content.DialogInterface;

/**
 * 提示框按钮：关闭提示框
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    final AlertDialogTask task;

    DialogClickListener(AlertDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
