package io.renvaza.node;

import io.renvaza.jsonrpc.JSONRPCClient;

/**
 * A client of one region's admin server.
 */
public class NodeClient extends JSONRPCClient {
    public NodeClient(String host, int port) {
        super(host, port);
    }

    /**
     * Connects with the admin CLI's timeout and returns this, for chained calls.
     */
    public NodeClient connect() throws Throwable {
        connect(2500);
        return this;
    }
}
