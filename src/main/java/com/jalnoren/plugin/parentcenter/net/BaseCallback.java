package com.jalnoren.plugin.parentcenter.net;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe: Retrofit2顶层回调
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Non-2xx responses go to onError with the raw error body text.
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                // Any exception here or inside onSuccess or onError is only logged, so a failing
                // callback never reaches Retrofit.
                onError(response.errorBody().string());
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // Network failures reach onError as the Throwable's toString; exceptions thrown by
            // onError are only logged.
            onError(t.toString());
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    protected abstract void onSuccess(T s);

    protected abstract void onError(String error);
}
