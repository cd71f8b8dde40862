// Stand-in for Twilio Voice's ConnectOptions (com.twilio.voice.ConnectOptions): the access token and
// the parameters ("to", "from", ...) of an outgoing call, built with ConnectOptions.Builder (see
// Voice).
package com.twilio.voice;

import java.util.HashMap;
import java.util.Map;

public class ConnectOptions {

    final String accessToken;
    final Map<String, String> params;

    private ConnectOptions(Builder builder) {
        this.accessToken = builder.accessToken;
        this.params = new HashMap<>(builder.params);
    }

    public static class Builder {

        private final String accessToken;
        private final Map<String, String> params = new HashMap<>();

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(this);
        }
    }
}
