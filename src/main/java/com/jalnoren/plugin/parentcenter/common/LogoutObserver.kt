/*
 * Observer for the logout request whose outcome changes no state: success, failure or any status
 * only writes a log line.
 */
package com.jalnoren.plugin.parentcenter.common

import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.utils.LogUtil
import rx.Observer

/**
 * 登出请求结果：本地数据已清除，只记录日志
 */
class LogoutObserver : Observer<BaseRespBean<*>> {
    override fun onNext(t: BaseRespBean<*>) {
        LogUtil.e("logout status " + t.status)
    }

    override fun onError(e: Throwable) {
        LogUtil.e("logout error " + e)
    }

    override fun onCompleted() {
    }
}
