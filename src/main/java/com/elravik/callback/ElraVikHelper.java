/*
 * Counts wrapped callbacks that have not finished yet. Each wrapA, wrapB or wrapC call raises
 * pending by one and returns a delegating wrapper around the caller's callback. callbackDone
 * lowers the count again, but never below zero.
 */
package com.elravik.callback;

/**
 * 回调包装：把调用方的回调包一层，回调之后把该请求记为已完成
 */
public final class ElraVikHelper {

    // 尚未回调的请求数
    private static int pending;

    private ElraVikHelper() {
    }

    public static ResultCallback wrapA(ResultCallback callback) {
        pending++;
        return new DelegatingCallbackA(callback);
    }

    public static ResultCallback wrapB(ResultCallback callback) {
        pending++;
        return new DelegatingCallbackB(callback);
    }

    public static ResultCallback wrapC(ResultCallback callback) {
        pending++;
        return new DelegatingCallbackC(callback);
    }

    public static int getPending() {
        return pending;
    }

    // 包装类回调之后调用
    static void callbackDone() {
        finish();
    }

    private static void finish() {
        // The count stops at zero: after two wraps, three completions leave 1, then 0, then 0.
        if (pending > 0) {
            pending--;
        }
    }
}
