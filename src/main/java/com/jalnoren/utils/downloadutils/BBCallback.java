package com.jalnoren.utils.downloadutils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调：HTTP成功交给onSuccess，其他情况以"错误码_描述"交给onFail；onSuccess抛出的异常也交给onFail
 */
public abstract class BBCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            try {
                onSuccess(call, response);
            } catch (Exception e) {
                // An exception thrown by onSuccess is reported with code -1, the same as a network
                // failure.
                fail("-1_" + e);
            }
        } else {
            // For a non-2xx response the message is the HTTP code and reason, e.g. "404_Not
            // Found".
            fail(response.code() + "_" + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail("-1_" + t);
    }

    private void fail(String msg) {
        try {
            // Exceptions from onFail are only printed, so they never reach the caller of the
            // callback.
            onFail(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String msg) throws Exception;
}
