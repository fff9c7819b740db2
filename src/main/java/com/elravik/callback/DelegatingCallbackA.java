package com.elravik.callback;

final class DelegatingCallbackA  implements ResultCallback {
    final ResultCallback delegate;

    DelegatingCallbackA(ResultCallback delegate) {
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
