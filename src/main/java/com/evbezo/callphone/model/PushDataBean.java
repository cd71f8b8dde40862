/*
 * Holds one call push's data and moves it through a Parcel. The Parcel constructor reads nine
 * values in exactly the order writeToParcel writes them: seven strings, the rate as a string, then
 * call_status as an int. Adding or reordering a field in one method without the other shifts every
 * later value. Getters keep the snake_case field names, so their names carry underscores too.
 */
package com.evbezo.callphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Data of a call push (push_code 1): the call, both numbers, the country and the rate. The JSON
 * keys are snake_case. Parcelable because it travels to IncomingCallNotificationService as an
 * Intent extra.
 */
public class PushDataBean implements Parcelable {
    private String call_id;
    private String caller_number;
    private String callee_number;
    private String caller_name;
    private String call_session_id;
    private String country_name;
    private String country_code;
    private BigDecimal rate;
    /**
     * call_status is a primitive int, so it reads as 0 when the push leaves it out.
     */
    private int call_status;

    protected PushDataBean(Parcel in) {
        call_id = in.readString();
        caller_number = in.readString();
        callee_number = in.readString();
        caller_name = in.readString();
        call_session_id = in.readString();
        country_name = in.readString();
        country_code = in.readString();
        // A null string restores a null rate; any other string must be a valid BigDecimal form, or
        // reading throws NumberFormatException.
        String rateStr = in.readString();
        rate = rateStr == null ? null : new BigDecimal(rateStr);
        call_status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(call_id);
        dest.writeString(caller_number);
        dest.writeString(callee_number);
        dest.writeString(caller_name);
        dest.writeString(call_session_id);
        dest.writeString(country_name);
        dest.writeString(country_code);
        // BigDecimal toString parses back to an equal value with the same scale, so 0.0200 returns
        // as 0.0200.
        dest.writeString(rate == null ? null : rate.toString());
        dest.writeInt(call_status);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR field; newArray gives typed arrays
     * when several are unparceled.
     */
    public static final Creator<PushDataBean> CREATOR = new Creator<PushDataBean>() {
        @Override
        public PushDataBean createFromParcel(Parcel in) {
            return new PushDataBean(in);
        }

        @Override
        public PushDataBean[] newArray(int size) {
            return new PushDataBean[size];
        }
    };

    public String getCall_id() {
        return call_id;
    }

    public String getCaller_number() {
        return caller_number;
    }

    public String getCallee_number() {
        return callee_number;
    }

    public String getCaller_name() {
        return caller_name;
    }

    public String getCall_session_id() {
        return call_session_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public int getCall_status() {
        return call_status;
    }
}
