/*
 * Keeps the watch face config as one DataMap in the Wearable data layer. fetchConfigDataMap runs
 * two chained asynchronous calls: it looks up the local node, builds the item's wear URI from that
 * node's id, reads the item there and ends in the caller's callback. putConfigDataItem overwrites
 * the item at the same path. Both use a GoogleApiClient supplied by the caller, and neither
 * connects it.
 */
package com.beltatec.batterylevelwatchface;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.norreza.beltatec.base.SharedConstants;

/**
 * Reads and writes the watch face config, a DataMap kept as this node's data item at
 * SharedConstants.PATH_WITH_FEATURE. The default colours are those of the colour resources.
 */
public final class DigitalWatchFaceUtil {

    /**
     * ARGB ints in the form android.graphics.Color uses; the tests compare drawn battery-fill
     * pixels with the last one.
     */
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_BACKGROUND = Color.BLACK;
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_HOUR_DIGITS = Color.WHITE;
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_MINUTE_DIGITS = Color.WHITE;
    public static final int COLOR_VALUE_DEFAULT_AND_AMBIENT_FILL_BATTERY_COLOR = 0xFF4CAF50;

    /**
     * The DataMap passed is never null, because an absent item arrives as an empty map.
     */
    public interface FetchConfigDataMapCallback {

        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Hands the callback this node's config, or an empty DataMap when none is stored yet.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(@NonNull NodeApi.GetLocalNodeResult getLocalNodeResult) {
                Uri uri = new Uri.Builder()
                        .scheme("wear")
                        .authority(getLocalNodeResult.getNode().getId())
                        .path(SharedConstants.PATH_WITH_FEATURE)
                        .build();
                Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
                        DataItem configDataItem = dataItemResult.getDataItem();
                        // A null item means nothing has been stored yet, so callers get an empty
                        // map and can fall back on defaults without a null check.
                        if (configDataItem != null) {
                            callback.onConfigDataMapFetched(DataMapItem.fromDataItem(configDataItem).getDataMap());
                        } else {
                            callback.onConfigDataMapFetched(new DataMap());
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the config as this node's data item, so every DataListener hears of it.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap config) {
        // The stored item is replaced whole and not merged, so keys missing from config are no
        // longer in it.
        Wearable.DataApi.putDataItem(client, PutDataRequest.create(SharedConstants.PATH_WITH_FEATURE).setData(config.toByteArray()));
    }

    /**
     * Only static members; the private constructor blocks instances.
     */
    private DigitalWatchFaceUtil() {
    }
}
