// Stand-in for the app's servers (the hosts in hosts beside this file); see the class comment.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (api.example, service.example, voice.callservice.example,
 * api.callservice.example, voice.callapp.example …): one HTTPS server on port 443 of the address
 * (127.0.0.1) that the hosts file beside it points every host at. It answers the endpoints the app calls with the
 * {resultCode, errorMessage, data} envelope, keeps devices, users, messages, numbers,
 * subscriptions, bills and call records in memory, and reads countries, rates, lines and the
 * version configuration from data.json. Balances live in the Realtime Database
 * stand-in under user_balance/&lt;uid&gt;, which the app writes too. Pushes for a device are queued in {@link #pushes} for
 * the host (the test or the run) to hand to the app's messaging service, as Android would.
 */
public final class BackendServer {

    /** A push for one device token: the {@code meta_data} JSON the app parses and a notification. */
    public static final class Push {
        public final String token;
        public final String metaData;
        public final String title;
        public final String body;

        Push(String token, String metaData, String title, String body) {
            this.token = token;
            this.metaData = metaData;
            this.title = title;
            this.body = body;
        }
    }

    private static final class Device {
        String voiceDeviceId, phoneDeviceId, token, userId;
        int status = 1;
    }

    private static final class User {
        String userId, email;
        final List<Map<String, Object>> bills = new ArrayList<>();
        final List<String> checkIns = new ArrayList<>();
        /** A check-in the server has accepted and not yet credited. */
        boolean checkInUnpaid;
    }

    private static final class Subscription {
        String purchaseToken, phoneNumber, isoCountry, userId;
        int accountId, voice, sms, mms;
        long purchaseTime;
    }

    private static BackendServer running;
    private static final String STOP_KEY = "backend.stop";

    public final ConcurrentLinkedQueue<Push> pushes = new ConcurrentLinkedQueue<>();
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final Map<String, Map<String, Object>> messages = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> calls = new HashMap<>();
    /** Call records by callInformationId (the app's pid), as reported and deleted by the app. */
    public final Map<String, Map<String, Object>> callRecords = new LinkedHashMap<>();
    private final List<String> purchaseTokens = new ArrayList<>();
    /** Codes mailed to each address by sendRegistrationVerificationCode (the mailbox). */
    public final Map<String, String> emailCodes = new HashMap<>();
    /** Users the service has locked (an administrator's decision); their calls are refused with 501. */
    public final List<String> locked = new ArrayList<>();
    /** Error reports the app uploaded (errorLog/addErrorLog), each with its request parameters. */
    public final List<Map<String, String>> errorLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Number subscriptions (purchase tokens) the store has let lapse unrenewed (the store's word). */
    public final List<String> lapsed = new ArrayList<>();
    private static final BigDecimal LINE_B_FACTOR = new BigDecimal("1.5");
    private HttpsServer server;
    private final Runnable stop = () -> server.stop(0);

    private BackendServer(JsonObject data) {
        this.data = data;
    }

    /** Starts the server once per JVM (the folder holding data.json and keystore.p12 is stubs/server). */
    public static synchronized BackendServer start() throws Exception {
        if (running != null && System.getProperties().get(STOP_KEY) == running.stop) {
            return running;
        }
        String dir = System.getProperty("backend.dir", "stubs/server");
        JsonObject data;
        try (InputStream in = new FileInputStream(dir + "/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        BackendServer backend = new BackendServer(data);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its curves once, through the security providers in order; under
        // Robolectric Conscrypt comes first and refuses some of them. Set them up without it.
        java.security.Provider[] providers = java.security.Security.getProviders();
        for (java.security.Provider provider : providers) {
            if (provider.getClass().getName().startsWith("org.conscrypt")) {
                java.security.Security.removeProvider(provider.getName());
            }
        }
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                if (java.security.Security.getProvider(providers[i].getName()) == null) {
                    java.security.Security.insertProviderAt(providers[i], i + 1);
                }
            }
        }
        // A test host loads the classes once per Robolectric sandbox: a server that an earlier
        // sandbox started holds the port, so it is stopped first.
        Object previous = System.getProperties().remove(STOP_KEY);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        // It listens where the hosts file points the app's hosts.
        InetAddress address = InetAddress.getByName("api.example");
        backend.server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        backend.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        System.getProperties().put(STOP_KEY, backend.stop);
        running = backend;
        return backend;
    }

    private void handle(HttpExchange exchange) {
        try {
            // The sign-in service's page for a mailed sign-in link (on the link's host): it sends the
            // browser on to the app with the link in the "emailLink" extra (an intent: URL).
            if (exchange.getRequestURI().getPath().equals("/__/auth/action")) {
                String link = "https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
                exchange.getResponseHeaders().set("Location", "intent://" + link.substring(8) + "#Intent;scheme=https;"
                        + "package=com.evbezo.callphone;S.emailLink=" + URLEncoder.encode(link, StandardCharsets.UTF_8) + ";end");
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonElement json = null;
            if (type != null && type.contains("json") && !body.isEmpty()) {
                json = JsonParser.parseString(body);
            } else {
                parseForm(body, params);
            }
            for (String header : new String[]{"uu-id", "voice-device-id", "phone-device-id", "x-evbezo-signature"}) {
                String value = exchange.getRequestHeaders().getFirst(header);
                if (value != null && !value.isEmpty()) {
                    params.putIfAbsent(header, value);
                }
            }
            Object[] answer;
            synchronized (this) {
                answer = route(exchange.getRequestURI().getPath(), params, json);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("resultCode", answer[0]);
            envelope.put("errorMessage", answer[1]);
            envelope.put("data", answer[2]);
            byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer[0] == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static Object[] ok(Object data) {
        return new Object[]{200, "success", data};
    }

    private static Object[] fail(int code, String message) {
        return new Object[]{code, message, null};
    }

    private Object[] route(String path, Map<String, String> p, JsonElement json) {
        String userId = first(p, "userId", "uu-id");
        String deviceId = first(p, "voiceDeviceId", "voice-device-id");
        switch (path) {
            case "/deviceManage/deviceRegistration": return registerDevice(p);
            case "/deviceManage/getVoiceDevice": {
                Device device = devices.get(p.get("voiceDeviceId"));
                if (device == null) {
                    return fail(502, "unknown device");
                }
                return ok(deviceJson(device));
            }
            case "/deviceManage/updateDeviceInfo":
            case "/userManage/userLogin_v2": {
                Device device = devices.get(deviceId);
                if (device == null) {
                    return fail(502, "unknown device");
                }
                if (userId == null || userId.isEmpty()) {
                    return fail(400, "no user");
                }
                User user = user(userId);
                if (p.get("userEmail") != null) {
                    user.email = p.get("userEmail");
                }
                device.userId = userId;
                return ok(deviceJson(device));
            }
            case "/userManage/userSignOut": {
                Device device = devices.get(deviceId);
                if (device != null) {
                    device.userId = null;
                }
                return ok(null);
            }
            case "/userManage/deleteAccount":
                users.remove(userId);
                return ok(null);
            case "/errorLog/addErrorLog":
                errorLogs.add(new HashMap<>(p));
                return ok(null);
            case "/amount/addAmountManages":
                return ok(null);
            case "/voiceCountry/getVoiceCountry_v2": return ok(countries("sms"));
            case "/androidPurchase/getPurchaseDiscount": return ok(data.get("discounts"));
            case "/versionConfiguration/getVersionConfiguration": return ok(data.get("configuration"));
            case "/line/getLineName": return ok(data.get("lines"));
            case "/numberManager/availableNumberCountry_v2": return ok(numberCountries());
            case "/numberManager/availablePhoneNumber": return availableNumbers(p);
            case "/androidNumberSubscription/addAndroidNumberSubscription_v2": return subscribe(p, userId);
            case "/androidNumberSubscription/getSubscription": return subscription(p, userId, deviceId);
            case "/androidNumberSubscription/accountLinkSubscription": {
                Subscription sub = subscriptions.get(p.get("purchaseToken"));
                if (sub == null) {
                    return fail(506, "no subscription");
                }
                if (userId == null || userId.isEmpty()) {
                    return fail(400, "no user");
                }
                sub.userId = userId;
                return ok(null);
            }
            case "/userManage/checkInVerification": return checkIn(p, userId);
            case "/token/accessToken_v6": {
                String token = "tw-" + ids.incrementAndGet() + "-" + p.get("identity");
                com.twilio.voice.Voice.issueToken(token);
                return ok(Map.of("accessToken", token));
            }
            case "/token/accessToken_v5": {
                long token = ids.incrementAndGet();
                return ok(Map.of("accessToken", "tx-" + token, "sipUsername", "user" + token,
                        "sipPassword", "pw" + token, "tokenId", String.valueOf(token)));
            }
            case "/androidClientCallManage/answer": return answer(p);
            case "/androidClientCallManage/reject":
            case "/androidClientCallManage/hangup": {
                Map<String, Object> call = calls.remove(p.get("callControlId"));
                return call == null ? fail(515, "call ended") : ok(null);
            }
            case "/androidClientCallManage/getAliveIncomingCall": {
                for (Map<String, Object> call : calls.values()) {
                    if (call.get("userId").equals(userId)) {
                        return ok(call.get("push"));
                    }
                }
                return fail(404, "no call");
            }
            case "/androidPurchase/addVoicePurchase_v3": return purchases(p);
            case "/bill/getBillByUserIdAndTime": return bills(p, userId);
            case "/callInformation/deleteCallInformation_v2": {
                JsonArray list = JsonParser.parseString(p.getOrDefault("callInformationJson", "[]")).getAsJsonArray();
                for (JsonElement item : list) {
                    callRecords.remove(string(item.getAsJsonObject(), "callInformationId"));
                }
                return ok(null);
            }
            case "/messageManage/sendMessage":
            case "/messageManage/resendMessage": return sendMessage(p, userId);
            case "/messageManage/getMessage": return messageStates(p.get("messageIdList"));
            case "/messageManage/readMessageList": return markMessages(p.get("messageListJson"), false);
            case "/messageManage/deleteMessageList": return markMessages(p.get("messageListJson"), true);
            case "/messageManage/deleteMessageListByPhoneNumber":
                messages.values().removeIf(m -> userIdOf(m).equals(userId)
                        && (p.get("phoneNumber").equals(m.get("toSource")) || p.get("phoneNumber").equals(m.get("fromSource"))));
                return ok(null);
            case "/messageManage/getMessageList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> m : messages.values()) {
                    if (userIdOf(m).equals(userId)) {
                        list.add(m);
                    }
                }
                return ok(list);
            }
            case "/adsManage/addAdsManage_v2":
            case "/balanceManage/balanceSynchronization": {
                JsonObject body = signedBody(p.get("param"), p.get("x-evbezo-signature"));
                if (body == null) {
                    return fail(401, "bad signature");
                }
                User user = users.get(string(body, "userId"));
                if (user == null) {
                    return fail(503, "unknown user");
                }
                if (path.startsWith("/adsManage")) {
                    return adReward(user, body.get("changeSource").getAsInt());
                }
                charge(user, body.get("balance").getAsBigDecimal(), 11);
                return ok(null);
            }
            case "/rate/getRateByPhoneNumber_v2": return lineRates(p, userId);
            case "/callVerification/getValidationStatus_v2": {
                String digits = p.getOrDefault("phoneNumber", "").replaceAll("\\D", "");
                if (locked.contains(userId)) {
                    return fail(501, "account locked");
                }
                return digits.length() < 4 || digits.length() > 15 ? fail(2001, "invalid number") : ok(null);
            }
            case "/rate/getCallCountryRate": {
                JsonObject c = country("id", p.get("toCountryId"));
                if (c == null) {
                    return fail(400, "unknown country");
                }
                BigDecimal rate = c.get("callRate").getAsBigDecimal();
                return ok(List.of(Map.of("numberPrefix", c.get("code").getAsString(), "countryName", c.get("name").getAsString(),
                        "minRate", rate, "maxRate", rate.multiply(LINE_B_FACTOR))));
            }
            case "/rate/getAnswerCountryRate": return ok(rates("incomingRate", "incomingRate", true));
            case "/messageManage/getAllMessageRate":
                return ok(Map.of("sendMessageRateList", rates("smsRate", "rate", false),
                        "receiveMessageRateList", rates("incomingRate", "rate", true)));
            case "/callInformation/updateCallInformation":
            case "/voiceInformation/addVoiceInformation_tw": {
                JsonArray list = JsonParser.parseString(p.getOrDefault("callInformationJson", "[]")).getAsJsonArray();
                for (JsonElement item : list) {
                    JsonObject record = item.getAsJsonObject();
                    callRecords.put(string(record, "callInformationId"), gson.fromJson(record, Map.class));
                }
                return ok(null);
            }
            case "/dialingInformation/updateCallModificationTime_v4": return outgoingCall(p, userId);
            case "/voiceInformation/addVoiceInformation_telnyxs": return incomingCallStep(p, userId);
            case "/verificationCode/sendRegistrationVerificationCode": {
                String email = p.get("email");
                if (email == null || !email.contains("@")) {
                    return fail(400, "invalid email");
                }
                emailCodes.put(email, String.format("%06d", ids.incrementAndGet() % 1000000));
                return ok(null);
            }
            case "/verificationCode/registrationVerification": {
                String code = emailCodes.get(p.get("email"));
                return code != null && code.equals(p.get("code")) ? ok(null) : fail(1001, "wrong verification code");
            }
            default:
                return new Object[]{null, "not found", null};
        }
    }

    private static String first(Map<String, String> p, String a, String b) {
        String value = p.get(a);
        return value == null || value.isEmpty() ? p.get(b) : value;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String userIdOf(Map<String, Object> m) {
        return String.valueOf(m.get("userId"));
    }

    private Object[] registerDevice(Map<String, String> p) {
        Device device = null;
        for (Device d : devices.values()) {
            if (d.phoneDeviceId != null && d.phoneDeviceId.equals(p.get("phoneDeviceId"))) {
                device = d;
            }
        }
        if (device == null) {
            device = new Device();
            device.voiceDeviceId = "VD" + ids.incrementAndGet();
            device.phoneDeviceId = p.get("phoneDeviceId");
            devices.put(device.voiceDeviceId, device);
        }
        device.token = p.get("deviceToken");
        return ok(deviceJson(device));
    }

    /** What the service holds for a registered device (voiceDeviceId, deviceStatus, userId, token), or null. */
    public synchronized Map<String, Object> device(String voiceDeviceId) {
        Device device = devices.get(voiceDeviceId);
        if (device == null) {
            return null;
        }
        Map<String, Object> out = deviceJson(device);
        out.put("token", device.token);
        return out;
    }

    private static Map<String, Object> deviceJson(Device device) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("voiceDeviceId", device.voiceDeviceId);
        out.put("deviceStatus", device.status);
        out.put("userId", device.userId);
        return out;
    }

    private User user(String userId) {
        return users.computeIfAbsent(userId, id -> {
            User user = new User();
            user.userId = id;
            return user;
        });
    }

    /**
     * The balance lives in the Realtime Database at user_balance/&lt;uid&gt;, which the app writes too;
     * the server reads it there and writes it back.
     */
    private static BigDecimal balance(User user) {
        Object value = balanceNode(user).get().getResult().getValue();
        return value == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
    }

    private static com.google.firebase.database.DatabaseReference balanceNode(User user) {
        return FirebaseDatabase.getInstance().getReference("user_balance").child(user.userId);
    }

    /** Adds amount (negative to charge) to the user's balance with a bill of the given type. */
    private void charge(User user, BigDecimal amount, int billType) {
        BigDecimal balance = balance(user).add(amount);
        balanceNode(user).setValue(balance.toPlainString());
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("billId", ids.incrementAndGet());
        bill.put("createTimeMillis", System.currentTimeMillis());
        bill.put("changeAmount", amount);
        bill.put("changeSource", billType);
        bill.put("balance", balance);
        user.bills.add(bill);
    }

    private JsonArray countries(String flag) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("countryId", c.get("id"));
            o.add("countryName", c.get("name"));
            o.add("countryCode", c.get("code"));
            o.add("countryISO", c.get("iso"));
            o.add(flag, c.get("sms"));
            out.add(o);
        }
        return out;
    }

    /**
     * A step of an outgoing call. When it ends (BYE) the user is charged once, per started minute
     * of the reported talk time (milliseconds), at the server's rate of the line that was quoted.
     */
    private Object[] outgoingCall(Map<String, String> p, String userId) {
        User user = users.get(userId);
        String id = p.get("callInformationId");
        if (user == null || id == null) {
            return fail(503, "unknown user");
        }
        Map<String, Object> record = callRecords.computeIfAbsent(id, k -> new LinkedHashMap<>());
        record.putAll(p);
        String method = p.getOrDefault("method", "");
        if (method.endsWith("bye") && !record.containsKey("charged")) {
            JsonObject c = country("id", p.get("countryId"));
            long millis = Long.parseLong(p.getOrDefault("callTime", "0"));
            if (c != null && millis > 0) {
                BigDecimal rate = c.get("callRate").getAsBigDecimal();
                BigDecimal lineB = rate.multiply(LINE_B_FACTOR);
                if (p.get("callPrice") != null && new BigDecimal(p.get("callPrice")).compareTo(lineB) == 0) {
                    rate = lineB;
                }
                charge(user, rate.multiply(BigDecimal.valueOf((millis + 59999) / 60000)).negate(), 4);
            }
            record.put("charged", true);
        }
        return ok(null);
    }

    /**
     * A step of an answered incoming call: the server times it from ANSWER to BYE and charges the
     * started minutes at the incoming rate of the number's country.
     */
    private Object[] incomingCallStep(Map<String, String> p, String userId) {
        User user = users.get(userId);
        String session = p.get("callSessionId");
        if (user == null || session == null) {
            return fail(503, "unknown user");
        }
        Map<String, Object> record = callRecords.computeIfAbsent(session, k -> new LinkedHashMap<>());
        String method = p.getOrDefault("method", "");
        if (method.endsWith("answer")) {
            record.put("answered", System.currentTimeMillis());
        } else if (method.endsWith("bye") && record.containsKey("answered") && !record.containsKey("charged")) {
            Subscription sub = subscriptionOf(userId);
            JsonObject c = sub == null ? null : country("iso", sub.isoCountry);
            long millis = System.currentTimeMillis() - (Long) record.get("answered");
            if (c != null) {
                charge(user, c.get("incomingRate").getAsBigDecimal().multiply(BigDecimal.valueOf(millis / 60000 + 1)).negate(), 5);
            }
            record.put("charged", true);
        }
        return ok(null);
    }

    /** One price list row per country: name, code, id and the given rate under the given key. */
    private List<Map<String, Object>> rates(String rate, String key, boolean numbersOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (!numbersOnly || c.get("numbers").getAsBoolean()) {
                out.add(Map.of("countryName", c.get("name").getAsString(), "countryCode", c.get("code").getAsString(),
                        "countryId", c.get("id").getAsInt(), key, c.get(rate).getAsBigDecimal()));
            }
        }
        return out;
    }

    /**
     * The lines a number can be called on, at the country's rate; line B costs more. The caller's
     * rented number is the caller ID only when the app asks for it (fromNumberType 2).
     */
    private Object[] lineRates(Map<String, String> p, String userId) {
        String digits = p.getOrDefault("phoneNumber", "").replaceAll("\\D", "");
        JsonObject c = country("id", p.get("countryId"));
        if (c == null || digits.length() < 6 || digits.length() > 15) {
            return fail(401, "invalid number");
        }
        Subscription own = "2".equals(p.get("fromNumberType")) ? subscriptionOf(userId) : null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("lines")) {
            int type = e.getAsJsonObject().get("lineType").getAsInt();
            BigDecimal rate = c.get("callRate").getAsBigDecimal();
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("lineType", type);
            line.put("countryName", c.get("name").getAsString());
            line.put("countryCode", c.get("code").getAsString());
            line.put("countryId", c.get("id").getAsInt());
            line.put("rate", type == 2 ? rate.multiply(LINE_B_FACTOR) : rate);
            line.put("fromNumberType", own == null ? 1 : 2);
            line.put("fromNumber", own == null ? null : own.phoneNumber);
            out.add(line);
        }
        return ok(out);
    }

    private JsonObject country(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (value != null && value.equalsIgnoreCase(c.get(key).getAsString())) {
                return c;
            }
        }
        return null;
    }

    /** The country of a phone number: the longest dialling code it starts with. */
    private JsonObject countryOf(String number) {
        String digits = number.replaceAll("\\D", "");
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("countries")) {
            String code = e.getAsJsonObject().get("code").getAsString();
            if (digits.startsWith(code) && (found == null || code.length() > found.get("code").getAsString().length())) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    private JsonArray numberCountries() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("numbers") && c.get("numbers").getAsBoolean()) {
                JsonObject o = new JsonObject();
                o.add("countryId", c.get("id"));
                o.add("countryName", c.get("name"));
                o.add("countryCode", c.get("code"));
                o.add("countryIso", c.get("iso"));
                out.add(o);
            }
        }
        return out;
    }

    /** Offers up to limit free numbers of the country, starting with the asked digits. */
    private Object[] availableNumbers(Map<String, String> p) {
        JsonObject c = country("iso", p.get("iso_country"));
        if (c == null || !c.has("numbers")) {
            return fail(400, "country without numbers");
        }
        String code = c.get("code").getAsString().replace("+", "");
        String prefix = p.getOrDefault("phone_number_starts_with", "").replaceAll("\\D", "");
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; out.size() < limit && i < 1000; i++) {
            String local = (prefix + "5550100000").substring(0, 10 - 3) + String.format("%03d", i);
            String number = "+" + code + local;
            boolean taken = false;
            for (Subscription s : subscriptions.values()) {
                taken |= number.equals(s.phoneNumber);
            }
            if (!taken) {
                out.add(Map.of("phoneNumber", number, "voice", true, "sms", c.get("sms").getAsBoolean(), "mms", false));
            }
        }
        return ok(out);
    }

    private Object[] subscribe(Map<String, String> p, String userId) {
        String token = p.get("purchaseToken");
        String number = p.getOrDefault("phoneNumber", "");
        if (token == null || token.isEmpty() || number.isEmpty()) {
            return fail(400, "purchase token and number are required");
        }
        if (!number.startsWith("+")) {
            number = "+" + number;
        }
        for (Subscription s : subscriptions.values()) {
            boolean renewal = lapsed.contains(s.purchaseToken) && s.userId != null && s.userId.equals(userId);
            if (number.equals(s.phoneNumber) && !token.equals(s.purchaseToken) && !renewal) {
                return fail(507, "number already taken");
            }
        }
        String held = number;
        subscriptions.values().removeIf(s -> held.equals(s.phoneNumber));
        Subscription sub = new Subscription();
        sub.purchaseToken = token;
        sub.phoneNumber = number;
        sub.isoCountry = p.get("isoCountry");
        sub.userId = userId;
        sub.accountId = Integer.parseInt(p.getOrDefault("accountId", "0"));
        sub.purchaseTime = System.currentTimeMillis();
        sub.voice = flag(p.get("voice"));
        sub.sms = flag(p.get("sms"));
        sub.mms = flag(p.get("mms"));
        subscriptions.put(token, sub);
        return ok(null);
    }

    private static int flag(String value) {
        return "true".equals(value) || "1".equals(value) ? 1 : 0;
    }

    private Subscription subscriptionOf(String userId) {
        for (Subscription s : subscriptions.values()) {
            if (userId != null && userId.equals(s.userId)) {
                return s;
            }
        }
        return null;
    }

    private Object[] subscription(Map<String, String> p, String userId, String deviceId) {
        if (!devices.containsKey(deviceId)) {
            return fail(502, "unknown device");
        }
        if (userId == null || !users.containsKey(userId)) {
            return fail(503, "unknown user");
        }
        String token = p.get("purchaseToken");
        boolean paid = token != null && !token.isEmpty();
        Subscription sub = paid ? subscriptions.get(token) : subscriptionOf(userId);
        if (sub == null) {
            // 506: a paid subscription without a number; an account with neither has nothing to report.
            return paid ? fail(506, "no subscription") : ok(null);
        }
        JsonObject c = country("iso", sub.isoCountry);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("phoneNumber", sub.phoneNumber);
        boolean lapse = lapsed.contains(sub.purchaseToken);
        out.put("subscriptionStatus", lapse ? 2 : 1);
        out.put("relationStatus", userId.equals(sub.userId) ? 1 : 3);
        out.put("isoCountry", sub.isoCountry);
        out.put("countryName", c == null ? null : c.get("name").getAsString());
        out.put("countryCode", c == null ? null : c.get("code").getAsString());
        out.put("countryId", c == null ? 0 : c.get("id").getAsInt());
        out.put("voice", sub.voice);
        out.put("sms", sub.sms);
        out.put("mms", sub.mms);
        out.put("subscriptionPlan", sub.accountId == 84 ? "year" : "month");
        java.util.GregorianCalendar expiry = new java.util.GregorianCalendar();
        expiry.setTimeInMillis(sub.purchaseTime);
        expiry.add(sub.accountId == 84 ? java.util.Calendar.YEAR : java.util.Calendar.MONTH, 1);
        out.put("expiryTimeMillis", expiry.getTimeInMillis());
        out.put("autoRenewing", lapse ? 0 : 1);
        User owner = users.get(sub.userId);
        out.put("userEmail", owner == null ? null : owner.email);
        return ok(out);
    }

    private Object[] checkIn(Map<String, String> p, String userId) {
        String who = userId == null || userId.isEmpty() ? "device:" + p.get("deviceId") : userId;
        ZoneId zone;
        try {
            zone = ZoneId.of(p.getOrDefault("timeZoneId", "UTC"));
        } catch (Exception e) {
            zone = ZoneId.of("UTC");
        }
        User user = user(who);
        String today = LocalDate.now(zone).toString();
        if (user.checkIns.contains(today)) {
            return fail(1009, "already checked in today");
        }
        user.checkIns.add(today);
        user.checkInUnpaid = true;
        return ok(null);
    }

    /**
     * Credits a reward the app reports: a check-in (source 1) only once the server has accepted
     * that day's check-in, any other source at the video reward; the amounts come from the
     * configuration, never from the request.
     */
    private Object[] adReward(User user, int source) {
        JsonObject config = data.getAsJsonObject("configuration");
        if (source == 1) {
            if (!user.checkInUnpaid) {
                return fail(1009, "already checked in today");
            }
            user.checkInUnpaid = false;
            charge(user, config.get("checkInReward").getAsBigDecimal(), source);
        } else {
            charge(user, config.get("videoAdvertisingReward").getAsBigDecimal(), source);
        }
        return ok(null);
    }

    /**
     * Decrypts a signed request body (RSA blocks under the app's public key) and checks its
     * signature, the SHA-256 of its sorted "k=v&..." pairs; null when either fails.
     */
    private JsonObject signedBody(String param, String signature) {
        try {
            JsonObject body = JsonParser.parseString(decrypt(param)).getAsJsonObject();
            StringBuilder content = new StringBuilder();
            for (String key : new java.util.TreeSet<>(body.keySet())) {
                if (!body.get(key).isJsonNull()) {
                    content.append(content.length() > 0 ? "&" : "").append(key).append('=').append(body.get(key).getAsString());
                }
            }
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(decrypt(signature)) ? body : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String decrypt(String base64) throws Exception {
        java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(data.get("rsaPrivateKey").getAsString())));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
        byte[] input = java.util.Base64.getDecoder().decode(base64);
        int block = ((java.security.interfaces.RSAPrivateKey) key).getModulus().bitLength() / 8;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, block));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private Object[] purchases(Map<String, String> p) {
        JsonArray list = JsonParser.parseString(p.getOrDefault("purchaseJson", "[]")).getAsJsonArray();
        JsonObject products = data.getAsJsonObject("products");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject purchase = e.getAsJsonObject();
            String token = string(purchase, "purchaseToken");
            String account = string(purchase, "accountId");
            String userId = string(purchase, "userId");
            int resultType;
            if (purchaseTokens.contains(token)) {
                resultType = 5;
            } else if (userId == null || !users.containsKey(userId) || !products.has(account)) {
                resultType = 4;
            } else {
                purchaseTokens.add(token);
                BigDecimal amount = products.get(account).getAsBigDecimal();
                for (JsonElement d : data.getAsJsonArray("discounts")) {
                    if (account.equals(string(d.getAsJsonObject(), "accountId"))) {
                        amount = amount.add(d.getAsJsonObject().get("giftAmount").getAsBigDecimal());
                    }
                }
                charge(users.get(userId), amount, 3);
                resultType = 3;
            }
            out.add(Map.of("resultType", resultType, "purchaseToken", String.valueOf(token)));
        }
        return ok(out);
    }

    private Object[] bills(Map<String, String> p, String userId) {
        User user = users.get(userId);
        long start = Long.parseLong(p.getOrDefault("startTimeMillis", "0"));
        long end = Long.parseLong(p.getOrDefault("endTimeMillis", String.valueOf(Long.MAX_VALUE)));
        List<Map<String, Object>> out = new ArrayList<>();
        if (user != null) {
            for (Map<String, Object> bill : user.bills) {
                long time = (Long) bill.get("createTimeMillis");
                if (time >= start && time <= end) {
                    out.add(bill);
                }
            }
        }
        return ok(out);
    }

    /** Sends an SMS from the user's own number, charged at the destination country's SMS rate. */
    private Object[] sendMessage(Map<String, String> p, String userId) {
        User user = users.get(userId);
        Subscription sub = subscriptionOf(userId);
        if (user == null || sub == null || !sub.phoneNumber.equals(p.get("fromSource")) || sub.sms == 0) {
            return fail(518, "this number can't send messages");
        }
        JsonObject c = country("id", p.get("toCountryId"));
        if (c == null || !c.get("sms").getAsBoolean()) {
            return fail(518, "messages to this country are not supported");
        }
        BigDecimal rate = c.get("smsRate").getAsBigDecimal();
        if (balance(user).compareTo(rate) < 0) {
            return fail(517, "not enough credits");
        }
        String id = p.get("messageId");
        Map<String, Object> message = id == null ? null : messages.get(id);
        if (message == null) {
            id = String.valueOf(ids.incrementAndGet());
            message = new LinkedHashMap<>();
            message.put("messageId", id);
            message.put("userId", userId);
            message.put("direction", 1);
            message.put("isRead", 1);
            messages.put(id, message);
        }
        message.put("messageText", p.get("messageText"));
        message.put("fromSource", p.get("fromSource"));
        message.put("toSource", p.get("toSource"));
        message.put("toCountryCode", p.get("toCountryCode"));
        message.put("toCountryName", p.get("toCountryName"));
        message.put("toCountryId", p.get("toCountryId"));
        message.put("createTime", System.currentTimeMillis());
        message.put("status", 1);
        charge(user, rate.negate(), 6);
        return ok(Map.of("messageId", id, "createTime", message.get("createTime"), "rate", rate));
    }

    /** Reports each message's status; a sent message is delivered once the app has seen it sending. */
    private Object[] messageStates(String json) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json == null ? "[]" : json).getAsJsonArray()) {
            Map<String, Object> m = messages.get(messageIdOf(e));
            if (m != null) {
                out.add(Map.of("messageId", m.get("messageId"), "status", m.get("status")));
                m.put("status", 2);
            }
        }
        return ok(out);
    }

    private Object[] markMessages(String json, boolean delete) {
        for (JsonElement e : JsonParser.parseString(json == null ? "[]" : json).getAsJsonArray()) {
            String id = messageIdOf(e);
            if (delete) {
                messages.remove(id);
            } else if (messages.containsKey(id)) {
                messages.get(id).put("isRead", 1);
            }
        }
        return ok(null);
    }

    private static String messageIdOf(JsonElement e) {
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
            if (field.getKey().toLowerCase().contains("id") && !field.getValue().isJsonNull()) {
                return field.getValue().getAsString();
            }
        }
        return null;
    }

    /**
     * A call from the outside to a virtual number: announced by a push (push_code 1) to the
     * device of the number's owner. Returns the call control id, or null if the number is free.
     */
    public synchronized String incomingCall(String from, String to) {
        Subscription sub = null;
        for (Subscription s : subscriptions.values()) {
            if (s.phoneNumber.equals(to)) {
                sub = s;
            }
        }
        if (sub == null || sub.userId == null) {
            return null;
        }
        JsonObject c = country("iso", sub.isoCountry);
        JsonObject caller = countryOf(from);
        String id = "call-" + ids.incrementAndGet();
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("call_id", id);
        push.put("call_session_id", "session-" + id);
        push.put("call_status", 1);
        push.put("caller_number", from);
        push.put("callee_number", to);
        push.put("caller_name", from);
        push.put("country_code", caller == null ? "" : caller.get("code").getAsString());
        push.put("country_name", caller == null ? "" : caller.get("name").getAsString());
        push.put("rate", c == null ? BigDecimal.ONE : c.get("incomingRate").getAsBigDecimal());
        Map<String, Object> call = new HashMap<>();
        call.put("userId", sub.userId);
        call.put("push", push);
        calls.put(id, call);
        for (Device d : devices.values()) {
            if (sub.userId.equals(d.userId) && d.token != null) {
                pushes.add(new Push(d.token, gson.toJson(Map.of("push_code", 1, "data", push)), "Incoming call", from));
            }
        }
        return id;
    }

    /**
     * The caller hangs up before the call is answered: the call ends and the owner's devices get a
     * push (push_code 1) with call_status 2.
     */
    public synchronized void cancelCall(String callId) {
        Map<String, Object> call = calls.remove(callId);
        if (call == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> push = new LinkedHashMap<>((Map<String, Object>) call.get("push"));
        push.put("call_status", 2);
        for (Device d : devices.values()) {
            if (call.get("userId").equals(d.userId) && d.token != null) {
                pushes.add(new Push(d.token, gson.toJson(Map.of("push_code", 1, "data", push)), "Missed call",
                        String.valueOf(push.get("caller_number"))));
            }
        }
    }

    /** Puts an announced call through to the device that answers it, as the call server would. */
    private Object[] answer(Map<String, String> p) {
        Map<String, Object> call = calls.get(p.get("callControlId"));
        if (call == null) {
            return fail(515, "the caller hung up");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> push = (Map<String, Object>) call.get("push");
        com.telnyx.webrtc.sdk.TelnyxClient.deliverInvite(String.valueOf(push.get("caller_number")),
                String.valueOf(push.get("callee_number")));
        return ok(null);
    }

    /** An SMS from the outside to a virtual number: stored and announced by a push (push_code 2). */
    public synchronized void incomingMessage(String from, String to, String text) {
        for (Subscription s : subscriptions.values()) {
            if (s.phoneNumber.equals(to) && s.userId != null) {
                String id = String.valueOf(ids.incrementAndGet());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("messageId", id);
                m.put("userId", s.userId);
                m.put("direction", 2);
                m.put("status", 2);
                m.put("isRead", 0);
                m.put("messageText", text);
                m.put("fromSource", from);
                m.put("toSource", to);
                putCountry(m, "from", countryOf(from));
                putCountry(m, "to", country("iso", s.isoCountry));
                m.put("createTime", System.currentTimeMillis());
                messages.put(id, m);
                for (Device d : devices.values()) {
                    if (s.userId.equals(d.userId) && d.token != null) {
                        pushes.add(new Push(d.token, gson.toJson(Map.of("push_code", 2, "data", m)), from, text));
                    }
                }
            }
        }
    }

    /** A message's country code, name and id of one side ("from" or "to"), as the app reads them. */
    private static void putCountry(Map<String, Object> m, String side, JsonObject c) {
        if (c != null) {
            m.put(side + "CountryCode", c.get("code").getAsString());
            m.put(side + "CountryName", c.get("name").getAsString());
            m.put(side + "CountryId", c.get("id").getAsInt());
        }
    }
}
