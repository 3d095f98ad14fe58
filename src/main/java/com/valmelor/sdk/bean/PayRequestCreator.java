/*
 * Package-private Parcelable.Creator behind PayRequest.CREATOR: it rebuilds a request through the
 * Parcel constructor and makes typed arrays whose slots start as null.
 */
package com.valmelor.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PayRequestCreator implements Parcelable.Creator<PayRequest> {
    @Override
    public PayRequest createFromParcel(Parcel source) {
        return new PayRequest(source);
    }

    @Override
    public PayRequest[] newArray(int size) {
        return new PayRequest[size];
    }
}
