package com.elravik.callback;

final class DelegatingCallbackC  implements ResultCallback {
    final ResultCallback delegate;

    DelegatingCallbackC(ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess() {
        this.delegate.onSuccess();
        ElraVikHelper.access$2000();
    }

    @Override
    public final void onError(String message) {
        this.delegate.onError(message);
        ElraVikHelper.access$2000();
    }
}
