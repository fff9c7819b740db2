/*
 * Outcome listener with one call for success and one for an error that carries a message.
 */
package com.elravik.callback;

/**
 * 操作结果回调
 */
public interface ResultCallback {

    void onSuccess();

    void onError(String message);
}
