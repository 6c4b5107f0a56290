/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri mUri;
    private final byte[] mData;

    DataItem(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    public Uri getUri() {
        return mUri;
    }

    public byte[] getData() {
        return mData;
    }
}
