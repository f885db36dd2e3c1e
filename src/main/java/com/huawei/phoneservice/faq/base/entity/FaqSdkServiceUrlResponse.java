/*
 * Holds the per-country service address records that Gson reads from the "itemList" JSON key, and
 * lets the whole list travel through Android Parcels or Java serialization. The outer object
 * parcels the list through the nested record's CREATOR. Each record writes and reads its four
 * strings in one fixed order. Only Gson or the parcel constructors fill the fields, and the
 * getters just return them.
 */
package com.huawei.phoneservice.faq.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FaqSdkServiceUrlResponse implements Parcelable, Serializable {
    @SerializedName("itemList")
    private List<ServiceUrl> serviceUrls;

    protected FaqSdkServiceUrlResponse(Parcel in) {
        // createTypedArrayList rebuilds each element with ServiceUrl.CREATOR and returns null when
        // writeTypedList was given a null list, so a missing list stays null after the round trip.
        serviceUrls = in.createTypedArrayList(ServiceUrl.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(serviceUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaqSdkServiceUrlResponse> CREATOR = new Creator<FaqSdkServiceUrlResponse>() {
        @Override
        public FaqSdkServiceUrlResponse createFromParcel(Parcel in) {
            return new FaqSdkServiceUrlResponse(in);
        }

        @Override
        public FaqSdkServiceUrlResponse[] newArray(int size) {
            return new FaqSdkServiceUrlResponse[size];
        }
    };

    public List<ServiceUrl> getServiceUrls() {
        // Returns the stored list itself, which is null when the JSON had no "itemList" key.
        return serviceUrls;
    }

    public static class ServiceUrl implements Parcelable, Serializable {
        @SerializedName("countryCode")
        private String countryCode;
        @SerializedName("haAddress")
        private String haAddress;
        @SerializedName("mdAddress")
        private String mdAddress;
        @SerializedName("yunAddress")
        private String yunAddress;

        /**
         * Reads ha, md, yun, then countryCode, not the field declaration order; this must match
         * writeToParcel exactly, or the values land in the wrong fields.
         */
        protected ServiceUrl(Parcel in) {
            haAddress = in.readString();
            mdAddress = in.readString();
            yunAddress = in.readString();
            countryCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is the contract with the parcel constructor above.
            dest.writeString(haAddress);
            dest.writeString(mdAddress);
            dest.writeString(yunAddress);
            dest.writeString(countryCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ServiceUrl> CREATOR = new Creator<ServiceUrl>() {
            @Override
            public ServiceUrl createFromParcel(Parcel in) {
                return new ServiceUrl(in);
            }

            @Override
            public ServiceUrl[] newArray(int size) {
                return new ServiceUrl[size];
            }
        };

        public String getCountryCode() {
            return countryCode;
        }

        public String getHaAddress() {
            return haAddress;
        }

        public String getMdAddress() {
            return mdAddress;
        }

        public String getYunAddress() {
            return yunAddress;
        }
    }
}
