/*
 * Holds one tip entry: its text, icon code, web link and browser flag. The four-argument
 * constructor builds an entry that jumps to a module, with home and tab menu indexes. The icon
 * property maps the code to a drawable.
 */
package com.jalnoren.plugin.rest.bean

import com.jalnoren.plugin.rest.R

/**
 * 提示信息类
 */
class TipsBean {
    //文字id
    var id = ""
    //文字内容
    var title = ""
    //图标类型（1、2、3）
    var icon_type = ""
    //网页地址
    var url = ""
    //是否开启自带浏览器
    var is_browser = ""

    var homeMenu = 0
    var tabMenu = 0

    constructor()

    constructor(type: String, title: String, homeMenu: Int, tabMenu: Int) {
        icon_type = type
        this.title = title
        this.homeMenu = homeMenu
        this.tabMenu = tabMenu
        this.isToModule = true
    }

    /**
     * 是否是跳转模块
     */
    var isToModule = false

    /**
     * 根据图标类型获取图标资源
     */
    val icon: Int
        get() {
            // Any code other than "1", "2" or "3" falls back to the first icon.
            when (icon_type) {
                "1" -> return R.mipmap.rest_msg_icon1
                "2" -> return R.mipmap.rest_msg_icon2
                "3" -> return R.mipmap.rest_msg_icon3
            }
            return R.mipmap.rest_msg_icon1
        }

}
