/*
 * Reads the stored string from SpUtil; any value other than "1", including an absent one, means
 * the feature is off.
 */
package com.jalnoren.utils

/**
 * 支付开关
 */
object PayUtil {

    /**
     * 付费去广告是否开启：总开关接口的支付开关（pay4ad_state2为"1"）
     */
    fun isPayOpen(): Boolean {
        return "1" == SpUtil.getString("pay4ad_state2", "")
    }
}
