// Stand-in for OkGo's GetRequest (com.lzy.okgo.request.GetRequest): a GET with the parameters in the
// query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl httpUrl) {
        final HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        forEachParam(new ParamVisitor() {
            @Override
            public void visit(String name, String value) {
                urlBuilder.addQueryParameter(name, value);
            }
        });
        return new okhttp3.Request.Builder().url(urlBuilder.build()).get();
    }
}
