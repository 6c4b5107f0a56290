/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 * Data items are kept per node and path; putting one tells every listener on the main looper.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {

    public interface DataListener {

        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {

        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        public DataItem getDataItem() {
            return mDataItem;
        }
    }

    private final List<DataListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<Uri, DataItem> mDataItems = new HashMap<>();

    DataApi() {
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        mListeners.remove(listener);
    }

    public synchronized PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        return new PendingResult<>(new DataItemResult(mDataItems.get(uri)));
    }

    /**
     * Puts the item on this node.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.LOCAL_NODE_ID).path(request.getPath()).build();
        final DataItem dataItem = new DataItem(uri, request.getData());
        synchronized (this) {
            mDataItems.put(uri, dataItem);
        }
        for (final DataListener listener : mListeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChanged(
                    new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, dataItem)))));
        }
        return new PendingResult<>(new DataItemResult(dataItem));
    }

    synchronized void reset() {
        mListeners.clear();
        mDataItems.clear();
    }
}
