// Stand-in for OkGo's BodyRequest (com.lzy.okgo.request.base.BodyRequest): a request whose
// parameters are sent as an application/x-www-form-urlencoded body.
package com.lzy.okgo.request.base;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    protected BodyRequest(String url) {
        super(url);
    }

    protected abstract String method();

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl httpUrl) {
        final FormBody.Builder form = new FormBody.Builder();
        forEachParam(new ParamVisitor() {
            @Override
            public void visit(String name, String value) {
                form.add(name, value);
            }
        });
        // Form body only; OkGo's BodyRequest can also send JSON, text or multipart bodies.
        return new okhttp3.Request.Builder().url(httpUrl).method(method(), form.build());
    }
}
