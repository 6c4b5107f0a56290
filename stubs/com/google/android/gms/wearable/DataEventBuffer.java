/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 */
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
