// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback.StringCallback): the response body as a
// String. onSuccess for a 2xx answer; onError for an HTTP error status or a failed request; then
// onFinish. All run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public void onFinish() {
    }
}
