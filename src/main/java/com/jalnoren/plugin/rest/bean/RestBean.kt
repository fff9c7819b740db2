package com.jalnoren.plugin.rest.bean

/**
 * 休息数据
 */
class RestBean {
    //标题
    var title = ""
}
