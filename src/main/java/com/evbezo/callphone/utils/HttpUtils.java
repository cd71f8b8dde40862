/*
 * Builds the common headers and form parameters attached to backend calls, taking the user id and
 * bound device token from shared preferences and device facts from DeviceUtils. CreditsUtils adds
 * its signature header to the result of httpHeader. getWebsiteDatetime reads server time from a
 * URL's Date response header and falls back to the device clock on failure.
 */
package com.evbezo.callphone.utils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpUtils {

    /**
     * 通用请求头
     */
    public static HttpHeaders httpHeader() {
        // A new header set is made on every call, so request-time is stamped when the request is
        // built.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("app-code", AppUtils.getAppVersionCode() + "");
        httpHeaders.put("evbezo-app-version", AppUtils.getAppVersionName());
        httpHeaders.put("app-type", "9");
        httpHeaders.put("request-time", System.currentTimeMillis() + "");
        httpHeaders.put("system-version", "Android " + DeviceUtils.getSDKVersionName());
        httpHeaders.put("phone-model", DeviceUtils.getModel());
        // Without a logged-in user, uu-id is sent as an empty string rather than left out.
        httpHeaders.put("uu-id", SPStaticUtils.getString("USE_ID", ""));
        httpHeaders.put("phone-device-id", DeviceUtils.getUniqueDeviceId());
        httpHeaders.put("voice-device-id", SPStaticUtils.getString("BIND_DEVICE_TOKEN", ""));
        return httpHeaders;
    }


    /**
     * Makes a blocking network call, so on Android it has to run off the main thread. Malformed
     * URLs and I/O errors return the device clock, but a response without a Date header makes
     * getDate return 0, giving epoch 0.
     */
    public static long getWebsiteDatetime(String WebUrl) {
        try {
            URL url = new URL(WebUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            long dateL = connection.getDate();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            Date date = new Date(dateL);
            // The formatted date is used only in the log line; the method returns raw
            // milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            LogUtils.i(" check time :" + dateL + " sdf :" + sdf.format(date));
            return date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * userId is added only when it is non-empty, while the device fields and appType 9 are always
     * added.
     */
    public static HttpParams httpParams() {
        HttpParams httpParams = new HttpParams();
        String userId = SPStaticUtils.getString("USE_ID");
        String deviceId = SPStaticUtils.getString("BIND_DEVICE_TOKEN");
        String deviceUUId = DeviceUtils.getUniqueDeviceId();
        // Leaving userId out, instead of sending it empty, lets the same params serve calls made
        // before login.
        if (!StringUtils.isEmpty(userId)) {
            httpParams.put("userId", userId);
        }
        httpParams.put("voiceDeviceId", deviceId);
        httpParams.put("phoneDeviceId", deviceUUId);
        httpParams.put("appType", 9);
        return httpParams;
    }

}
