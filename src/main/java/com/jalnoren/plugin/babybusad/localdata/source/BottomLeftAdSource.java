/*
 * Builds the JSON array of bottom-left ads for type "4", topping up fresh entries from previously
 * cached data. toJson caps the list at four entries, or at one when the only-one switch is on. It
 * fills any shortfall from the cached JSON, skipping blank app keys and keys already present.
 */
package com.jalnoren.plugin.babybusad.localdata.source;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.babybusad.localdata.AdApkBlacklist;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.utils.ADUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BottomLeftAdSource extends AdApkBlacklist {
    public BottomLeftAdSource() {
        logTag = "本地数据-左下角";
        super.init("4", false);
    }

    @Override
    protected String toJson(List<ADMediaBean> mAdsListTmp) {
        // With nothing fresh, the cached type "4" JSON is returned unchanged.
        if (mAdsListTmp == null || mAdsListTmp.size() == 0) {
            return AdManager.getInstance().getCachedAdData("4");
        }

        // Only the first entry is kept, still written as a one-element array.
        if (ADUtil.isMediaWelcomReOnlyOne()) {
            List<ADMediaBean> tmp = mAdsListTmp.subList(0, 1);

            Gson gson = new Gson();

            return gson.toJson(tmp);
        }
        if (mAdsListTmp.size() >= 4) {

            mAdsListTmp = mAdsListTmp.subList(0, 4);//只展示4组数据
        }

        if (4 - mAdsListTmp.size()==0){
            return new Gson().toJson(mAdsListTmp);
        }
        String contentJson= AdManager.getInstance().getCachedAdData("4");
        if (TextUtils.isEmpty(contentJson)){
            return new Gson().toJson(mAdsListTmp);
        }

        List<ADMediaBean> mAdsListTmpOld=new Gson().fromJson(contentJson, new TypeToken<List<ADMediaBean>>(){}.getType());

        if (mAdsListTmpOld==null||mAdsListTmpOld.size()==0){
            return new Gson().toJson(mAdsListTmp);
        }

        // Example: fresh keys A and B with cached B, C and D give A, B, C, D. B is skipped as a
        // duplicate, and the loop stops once four entries are reached.
        List<String> appKeys=new ArrayList<>();
        for (ADMediaBean bean : mAdsListTmp) {
            appKeys.add(bean.getAppKey());
        }

        for (ADMediaBean bean : mAdsListTmpOld) {
            if (TextUtils.isEmpty(bean.getAppKey())){
                continue;
            }

            if (appKeys.contains(bean.getAppKey())){
                continue;
            }

            mAdsListTmp.add(bean);

            appKeys.add(bean.getAppKey());

            if (mAdsListTmp.size()==4){
                break;
            }
        }

        return new Gson().toJson(mAdsListTmp);
    }
}
