/*
 * Stand-in for the Wearable data layer (com.google.android.gms:play-services-wearable), which
 * works only through the Play Services app on a phone paired with a watch: plain, in-process.
 * A node is connected once the host pairs it, as the Wear OS app pairs a watch.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeApi {

    public static final String LOCAL_NODE_ID = "local";

    public static class GetConnectedNodesResult {

        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }

    public static class GetLocalNodeResult {

        private final Node mNode;

        GetLocalNodeResult(Node node) {
            mNode = node;
        }

        public Node getNode() {
            return mNode;
        }
    }

    private final Map<String, Node> mPairedNodes = new LinkedHashMap<>();

    NodeApi() {
    }

    /**
     * Host side: pairs a watch with this device.
     */
    public synchronized Node pair(String nodeId, boolean nearby) {
        Node node = new Node(nodeId, nearby);
        mPairedNodes.put(nodeId, node);
        return node;
    }

    synchronized boolean isPaired(String nodeId) {
        return mPairedNodes.containsKey(nodeId);
    }

    synchronized void reset() {
        mPairedNodes.clear();
    }

    public synchronized PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(new GetConnectedNodesResult(new ArrayList<>(mPairedNodes.values())));
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<>(new GetLocalNodeResult(new Node(LOCAL_NODE_ID, true)));
    }
}
