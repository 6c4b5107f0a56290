/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 */
package com.google.android.gms.wearable;

public class Node {

    private final String mId;
    private final boolean mNearby;

    public Node(String id, boolean nearby) {
        mId = id;
        mNearby = nearby;
    }

    public String getId() {
        return mId;
    }

    public boolean isNearby() {
        return mNearby;
    }
}
