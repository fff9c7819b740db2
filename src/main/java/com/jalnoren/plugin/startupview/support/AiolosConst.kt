package com.jalnoren.plugin.startupview.support

/**
 * aiolos统计的id
 */

object AiolosConst {
    //自媒体打开方式
    const val SELFAD_OPEN_TYPE: String = "EADB1E00-F54F-0A83-4C6E-4C1A400515AF"
    //自媒体曝光
    const val SELFAD_EXPLORE: String = "4FC79383-302E-96AD-CAF6-848FEADB6468"

    //自媒体点击
    const val SELFAD_CLICK: String = "A4EE55F3-5AED-0F75-5DC5-86C7A5FA91F3"

}
