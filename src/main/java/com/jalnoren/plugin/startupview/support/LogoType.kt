/*
 * String codes for placing the channel logo left or centre.
 */
package com.jalnoren.plugin.startupview.support

/**
 * 渠道logo显示的类型：居中或居左
 */
object LogoType {
    const val typeLeft = "LEFT"
    const val typeCenter = "CENTER"
}
