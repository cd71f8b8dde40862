// Stand-in for OkGo's request base class (com.lzy.okgo.request.base.Request): collects headers and
// parameters, builds an okhttp3.Request and runs it through OkGo's OkHttpClient. The answer goes to
// the StringCallback on the main thread: a 2xx status to onSuccess, any other status or a failure to
// onError, then onFinish.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    /** The request with the method, body and URL of the concrete kind. */
    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl httpUrl);

    protected HttpUrl baseUrl() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Bad url: " + url);
        }
        return httpUrl;
    }

    public void execute(final StringCallback callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest(baseUrl());
            for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            deliver(callback, Response.<String>error(null, -1, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<String>error(null, -1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    deliver(callback, Response.<String>error(null, response.code(), e));
                    return;
                }
                // Every status outside 2xx reaches onError in this stub. OkGo itself sends only
                // 404 and 5xx answers to onError, and passes other statuses such as 401 through
                // its converter to onSuccess.
                if (response.isSuccessful()) {
                    deliver(callback, Response.success(body, response.code()));
                } else {
                    deliver(callback, Response.error(body, response.code(),
                            new IOException("HTTP " + response.code() + " " + response.message())));
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    /** Every parameter value as a (name, value) pair, in the order they were put. */
    protected void forEachParam(ParamVisitor visitor) {
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                visitor.visit(entry.getKey(), value);
            }
        }
    }

    protected interface ParamVisitor {
        void visit(String name, String value);
    }
}
