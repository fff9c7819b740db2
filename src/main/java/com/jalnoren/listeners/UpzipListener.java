/*
 * Reports the outcome of an unzip as success() or fail(), with no payload or error detail.
 */
package com.jalnoren.listeners;

/**
 * 解压结果回调
 */
public interface UpzipListener {
    void success();

    void fail();
}
