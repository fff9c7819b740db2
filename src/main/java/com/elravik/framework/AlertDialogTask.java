/*
 * When run, builds and shows an alert dialog with an Ok button handled by a DialogClickListener
 * that is given this task. The title and message fields are names, not text:
 * AppContextHolder.getResId turns each into an id with type "string", and AppContextHolder.context
 * is used for the builder.
 */
package com.elravik.framework;

import android.app.AlertDialog;
import android.util.Log;

final class AlertDialogTask implements Runnable {
    final String title;
    final String message;

    AlertDialogTask(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        Log.d("d", "d");
        (new AlertDialog.Builder(AppContextHolder.context)).setTitle(AppContextHolder.getResId(this.title, "string")).setMessage(AppContextHolder.getResId(this.message, "string")).setPositiveButton("Ok", new DialogClickListener(this)).create().show();
    }
}
