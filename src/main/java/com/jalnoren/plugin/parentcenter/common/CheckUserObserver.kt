/*
 * Observer that turns the user check response into a logout decision; only the status string is
 * consulted.
 */
package com.jalnoren.plugin.parentcenter.common

import com.jalnoren.plugin.parentcenter.bean.BaseRespBean
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean
import com.jalnoren.utils.LogUtil
import rx.Observer

/**
 * 用户校验结果：服务器不认可当前用户时退出登录，网络错误时保持本地状态
 */
class CheckUserObserver : Observer<BaseRespBean<List<LoginInfoBean>>> {
    override fun onNext(t: BaseRespBean<List<LoginInfoBean>>) {
        // Any status other than "1", including null, counts as a rejection and logs the user out.
        // The returned list is not read.
        if ("1" != t.status) {
            LoginInfoHelper.loginOut()
        }
    }

    override fun onError(e: Throwable) {
        LogUtil.e("checkUser error " + e)
    }

    override fun onCompleted() {
    }
}
