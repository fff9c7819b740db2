package com.jalnoren.plugin.parentcenter.util

import com.jalnoren.bbmodule.system.jni.PlatformSystem

/**
 * 描述：请求头中的客户端信息
 */
object ClientInfo {

    /**
     * 设备信息 JSON（品牌、型号、系统版本）
     */
    @JvmStatic
    fun getClientHeaderInfo(): String {
        return PlatformSystem.getDeviceInfo()
    }
}
