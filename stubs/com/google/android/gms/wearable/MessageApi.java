/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 * A message sent to a paired node is kept on that node's side, where the host reads it.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {

    private final Map<String, List<MessageEvent>> mReceived = new HashMap<>();

    MessageApi() {
    }

    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (Wearable.NodeApi.isPaired(nodeId)) {
            synchronized (this) {
                mReceived.computeIfAbsent(nodeId, id -> new ArrayList<>()).add(new MessageEvent(path, data));
            }
        }
    }

    /**
     * Host side: the messages the paired node has received, oldest first.
     */
    public synchronized List<MessageEvent> getReceivedMessages(String nodeId) {
        return new ArrayList<>(mReceived.getOrDefault(nodeId, new ArrayList<>()));
    }

    synchronized void reset() {
        mReceived.clear();
    }
}
