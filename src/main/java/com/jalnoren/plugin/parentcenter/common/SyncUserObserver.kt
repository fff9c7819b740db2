/*
 * Observer for the user settings sync that records in PC_Updateinfo whether the last attempt
 * succeeded.
 */
package com.jalnoren.plugin.parentcenter.common

import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.PC_KeyChainUtils
import rx.Observer

/**
 * 用户设置同步结果：PC_Updateinfo 为 "1" 表示设置尚未同步到服务器
 */
class SyncUserObserver : Observer<BaseRespBean<List<LoginInfoBean>>> {
    override fun onNext(t: BaseRespBean<List<LoginInfoBean>>) {
        // Status "1" sets the flag to "0"; any other status, including null, sets it to "1".
        PC_KeyChainUtils.setKeyData("PC_Updateinfo", if ("1" == t.status) "0" else "1")
    }

    override fun onError(e: Throwable) {
        LogUtil.e("syncUser error " + e)
        // A network or parse error also leaves the flag at "1".
        PC_KeyChainUtils.setKeyData("PC_Updateinfo", "1")
    }

    override fun onCompleted() {
    }
}
