/*
 * Forwards each success or error to the wrapped ResultCallback, then calls
 * ElraVikHelper.callbackDone(). If the delegate throws, that call is skipped.
 */
package com.elravik.callback;

final class DelegatingCallbackA  implements ResultCallback {
    final ResultCallback delegate;

    DelegatingCallbackA(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess() {
        this.delegate.onSuccess();
        ElraVikHelper.callbackDone();
    }

    @Override
    public final void onError(String message) {
        this.delegate.onError(message);
        ElraVikHelper.callbackDone();
    }
}
