package com.jalnoren.utils.downloadutils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调：成功的响应交给onSuccess，失败、错误码及onSuccess中的异常交给onFail（"码_说明"）
 */
public abstract class BBCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            if (response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                fail(response.code() + "_" + response.message());
            }
        } catch (Exception e) {
            fail("-1_" + e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail("0_" + t);
    }

    private void fail(String msg) {
        try {
            onFail(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String msg) throws Exception;
}
