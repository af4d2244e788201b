package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data layer's devices (see Wearable): the one paired device is always
 * connected, so node listeners never hear of a peer coming or going.
 */
public class NodeApi {

	public interface NodeListener {
		void onPeerConnected(Node peer);

		void onPeerDisconnected(Node peer);
	}

	public interface GetConnectedNodesResult {
		List<Node> getNodes();
	}

	static final Node ESLI = new Node("paired", "Paired device");

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
			public List<Node> getNodes() {
				return Collections.singletonList(ESLI);
			}
		});
	}

	public void addListener(GoogleApiClient client, NodeListener listener) {
	}

	public void removeListener(GoogleApiClient client, NodeListener listener) {
	}
}
