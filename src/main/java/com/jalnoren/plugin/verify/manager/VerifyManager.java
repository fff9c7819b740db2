/*
 * Process-wide singleton holding two kinds of cached text. loadPayVerifyTitle posts asynchronously
 * and, when the reply status is "1", keeps the first data item's pay-unlock title;
 * getPayDeblockingTitle returns null until such a reply arrives. loadRawResource reads a raw
 * resource as UTF-8 text and caches it by resource id for later calls.
 */
package com.jalnoren.plugin.verify.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnoren.app.App;
import com.jalnoren.plugin.verify.api.VerifyApiProvider;
import com.jalnoren.plugin.verify.bean.PayDeblockingBean;
import com.jalnoren.plugin.verify.bean.RequestTitleBean;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyManager {
    private static final String TAG = "VerifyManager";
    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully constructed
     * instance.
     */
    private static volatile VerifyManager instance;
    private String payDeblockingTitle;
    private final SparseArray<String> cachedRawTexts = new SparseArray<>();

    private VerifyManager() {
    }

    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    public void loadPayVerifyTitle() {
        VerifyApiProvider
                .getApi()
                .requestTitle(UrlUtil.getPayVerifyTitle())
                .enqueue(new BBCallback<RequestTitleBean>() {
                    @Override
                    protected void onSuccess(Call<RequestTitleBean> call, Response<RequestTitleBean> response) throws Exception {
                        RequestTitleBean body = response.body();
                        // TextUtils.equals returns false for a null status, so only an exact "1"
                        // updates the title.
                        if (TextUtils.equals("1", body.getStatus())) {
                            updatePayTitle(body.getData());
                        }
                    }

                    // Failures are ignored; the title keeps whatever value it had.
                    @Override
                    protected void onFail(String errorMsg) throws Exception {

                    }
                });
    }

    private void updatePayTitle(List<RequestTitleBean.DataBean> dataBeans) {
        if (dataBeans != null && dataBeans.size() > 0 && dataBeans.get(0) != null) {
            PayDeblockingBean payDeblocking = dataBeans.get(0).getPayDeblocking();
            // Only a non-empty title replaces the stored one, so a blank server title leaves the
            // previous value in place.
            if (payDeblocking != null && !TextUtils.isEmpty(payDeblocking.getTitle())) {
                payDeblockingTitle = payDeblocking.getTitle();
            }
        }
    }

    public String getPayDeblockingTitle() {
        return payDeblockingTitle;
    }

    /**
     * 读取raw资源文本并按资源id缓存，已有缓存时直接返回
     */
    public String loadRawResource(int rawResId) {
        // An empty cached text counts as a miss, so an empty resource is read again on each call.
        if(!TextUtils.isEmpty(cachedRawTexts.get(rawResId))){
            return cachedRawTexts.get(rawResId);
        }
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            in = App.get().getResources().openRawResource(rawResId);
            inputStreamReader = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks and lines are joined with no separator, so "a\nb" becomes
            // "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            LogUtil.e(builder.toString());
            cachedRawTexts.put(rawResId, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes outer to inner; each close is attempted even if the read failed part way.
            IOUtil.close(reader);
            IOUtil.close(inputStreamReader);
            IOUtil.close(in);
        }

        // Returns null if the read failed before anything was cached for this id.
        return cachedRawTexts.get(rawResId);
    }
}
