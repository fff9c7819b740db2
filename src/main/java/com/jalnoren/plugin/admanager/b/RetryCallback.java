/*
 * Single-method callback through which a request asks its caller to retry.
 */
package com.jalnoren.plugin.admanager.b;

/**
 * 重试回调
 */

public interface RetryCallback {
    void onRetry();
}
