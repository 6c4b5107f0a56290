/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 */
package com.google.android.gms.wearable;

public class DataEvent {

    public static final int TYPE_CHANGED = 1;

    private final int mType;
    private final DataItem mDataItem;

    DataEvent(int type, DataItem dataItem) {
        mType = type;
        mDataItem = dataItem;
    }

    public int getType() {
        return mType;
    }

    public DataItem getDataItem() {
        return mDataItem;
    }
}
