/*
 * Serializes every type "7" toy-box ad as a JSON array, with no cap and no cached fallback; a null
 * or empty list gives "".
 */
package com.jalnoren.plugin.babybusad.localdata.source;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.babybusad.localdata.AdApkBlacklist;
import com.google.gson.Gson;

import java.util.List;

public class ToyBoxAdSource extends AdApkBlacklist {
    public ToyBoxAdSource() {
        logTag = "本地数据-巴士车盒子";
        super.init("7", false);
    }

    @Override
    protected String toJson(List<ADMediaBean> mAdsListTmp) {

        if (mAdsListTmp == null || mAdsListTmp.size() == 0) {

            return "";

        }

        Gson gson = new Gson();

        return gson.toJson(mAdsListTmp);
    }
}
