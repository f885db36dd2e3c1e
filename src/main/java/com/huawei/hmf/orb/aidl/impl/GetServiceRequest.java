/*
 * Parcelable request for a service binder that carries only an Intent; ServiceStub.getService
 * reads the client header bundle from that Intent.
 */
package com.huawei.hmf.orb.aidl.impl;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class GetServiceRequest implements Parcelable {
    public static final Creator<GetServiceRequest> CREATOR = new Creator<GetServiceRequest>() {
        @Override
        public GetServiceRequest createFromParcel(Parcel parcel) {
            return new GetServiceRequest(parcel);
        }

        @Override
        public GetServiceRequest[] newArray(int size) {
            return new GetServiceRequest[size];
        }
    };
    private Intent intent;

    /**
     * Reads the single Intent written by writeToParcel, using the Intent class's loader; a parcel
     * holding a null Intent leaves intent null, which getService answers with 207135000.
     */
    protected GetServiceRequest(Parcel parcel) {
        this.intent = (Intent) parcel.readParcelable(Intent.class.getClassLoader());
    }

    public Intent getIntent() {
        return this.intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.intent, flags);
    }
}
