/*
 * Builds the plain exit confirmation dialog, where confirm dismisses the dialog and then quits
 * through exitGame, and cancel only dismisses it.
 */
package com.jalnoren.plugin.shutdown.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnoren.plugin.shutdown.R;

public class ExitDefaultDialog extends ExitDialogBase {

    ExitDefaultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ExitDefaultDialogBuilder {
        private Context context;

        public ExitDefaultDialogBuilder(Context context) {
            this.context = context;
        }

        public ExitDefaultDialog build() {
            final ExitDefaultDialog dialog = new ExitDefaultDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_exit_default);
            dialog.findViewById(R.id.tv_exit_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first runs the base dismiss, which re-enables ShutdownState and
                    // releases effects before the app exits.
                    dialog.dismiss();
                    exitGame();
                }
            });
            dialog.findViewById(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;

        }
    }
}
