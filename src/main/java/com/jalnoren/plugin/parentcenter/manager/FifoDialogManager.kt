/*
 * Shows queued dialogs one at a time, in FIFO order. Dismissal runs the caller's listener, clears
 * the current dialog and calls showDialog with null to advance. When the queue is found empty,
 * allClosedListener fires once and is cleared.
 */
package com.jalnoren.plugin.parentcenter.manager

import android.app.Dialog
import android.content.DialogInterface
import com.jalnoren.plugin.parentcenter.base.FifoDialog
import java.util.LinkedList

object FifoDialogManager {

    private val dialogQueue = LinkedList<FifoDialog>()

    private var currentDialog: FifoDialog? = null
    internal var allClosedListener: FifoDialogInterface? = null

    fun showDialog(dialog: Dialog?, onDismissListener: DialogInterface.OnDismissListener? = null) {
        dialog?.let {
            dialogQueue.offer(FifoDialog(dialog, onDismissListener))
        }
        if (currentDialog == null) {
            currentDialog = dialogQueue.poll()
            currentDialog?.dialog?.apply {
                show()
                // This replaces any dismiss listener already on the dialog. The caller's listener
                // is kept in FifoDialog instead.
                setOnDismissListener(FifoDialogDismissListener)
            } ?: run {
                allClosedListener?.let {
                    it.dialogAllClosed()
                    allClosedListener = null
                }
            }
        }
    }

    interface FifoDialogInterface {
        fun dialogAllClosed()
    }

    private object FifoDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            currentDialog!!.onDismissListener?.onDismiss(di)
            currentDialog = null
            showDialog(null, null)
        }
    }

}
