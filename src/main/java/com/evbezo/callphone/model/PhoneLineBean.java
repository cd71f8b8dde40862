/*
 * A call line held as a Parcelable. writeToParcel writes the seven fields in a fixed order and the
 * Parcel constructor reads them back in that same order, so both must change together or later
 * fields land in the wrong slots. The rate travels as a String, and a null rate is written and
 * read back as null.
 */
package com.evbezo.callphone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A call line offered for a number: its type (2 = Twilio), the country, the rate per minute and
 * the caller number it uses. Parcelable because the list is handed to CountryLineActivity in a
 * Bundle.
 */
public class PhoneLineBean implements Parcelable {
    private int lineType;
    private String countryName;
    private String countryCode;
    private int countryId;
    private BigDecimal rate;
    private int fromNumberType;
    private String fromNumber;

    protected PhoneLineBean(Parcel in) {
        lineType = in.readInt();
        countryName = in.readString();
        countryCode = in.readString();
        countryId = in.readInt();
        // A null string restores a null rate; any other string must be a valid BigDecimal form, or
        // the constructor throws NumberFormatException.
        String rateStr = in.readString();
        rate = rateStr == null ? null : new BigDecimal(rateStr);
        fromNumberType = in.readInt();
        fromNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lineType);
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeInt(countryId);
        // BigDecimal toString parses back to an equal value with the same scale, so 0.0150 returns
        // as 0.0150, not 0.015.
        dest.writeString(rate == null ? null : rate.toString());
        dest.writeInt(fromNumberType);
        dest.writeString(fromNumber);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR field, and newArray gives typed
     * arrays when a list of lines is unparceled.
     */
    public static final Creator<PhoneLineBean> CREATOR = new Creator<PhoneLineBean>() {
        @Override
        public PhoneLineBean createFromParcel(Parcel in) {
            return new PhoneLineBean(in);
        }

        @Override
        public PhoneLineBean[] newArray(int size) {
            return new PhoneLineBean[size];
        }
    };

    public int getLineType() {
        return lineType;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCountryId() {
        return countryId;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public int getFromNumberType() {
        return fromNumberType;
    }

    public String getFromNumber() {
        return fromNumber;
    }
}
