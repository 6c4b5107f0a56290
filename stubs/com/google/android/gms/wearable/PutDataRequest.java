/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String mPath;
    private byte[] mData = new byte[0];

    private PutDataRequest(String path) {
        mPath = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public PutDataRequest setData(byte[] data) {
        mData = data;
        return this;
    }

    String getPath() {
        return mPath;
    }

    byte[] getData() {
        return mData;
    }
}
