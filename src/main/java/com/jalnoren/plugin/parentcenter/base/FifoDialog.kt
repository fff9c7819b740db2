package com.jalnoren.plugin.parentcenter.base

import android.app.Dialog
import android.content.DialogInterface

/**
 * FifoDialogManager 队列中的弹窗及其关闭监听
 */
data class FifoDialog(val dialog: Dialog?, val onDismissListener: DialogInterface.OnDismissListener?)
