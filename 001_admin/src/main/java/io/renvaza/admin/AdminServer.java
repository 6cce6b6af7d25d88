/*
 * Holds the host and port parsed from a "host[:port]" string and sends a single JSON-RPC request,
 * using a fresh client for each call.
 */
package io.renvaza.admin;

import io.renvaza.jsonrpc.JSONRPCClient;
import io.renvaza.jsonrpc.JSONRPCRequest;

import java.net.ConnectException;

public class AdminServer {
    private final String mRawHost;
    public final String getRawHost() {
        return mRawHost;
    }
    private final String mHost;
    public final String getHost() {
        return mHost;
    }

    private final int mPort;
    public final int getPort() {
        return mPort;
    }

    AdminServer(String host) {
        mRawHost = host;
        // Only the first two colon-separated parts are read. "localhost:8080" gives port 8080, and
        // "localhost" falls back to 10111. A non-numeric port makes Integer.valueOf throw
        // NumberFormatException.
        String[] term = host.split(":");
        mHost = term[0];
        if (term.length > 1) {
            mPort = Integer.valueOf(term[1]);
        } else {
            mPort = 10111;
        }
    }

    /**
     * Returns null when connecting or sending fails; the failure is printed rather than thrown.
     * The client is closed on every path.
     */
    final Object sendRequest(JSONRPCRequest request) {
        JSONRPCClient client = new JSONRPCClient(mHost, mPort);
        Object result = null;
        try {
            client.connect(2500);

            result = request.send(client, 10000);
        } catch (ConnectException ex) {
            System.out.println(String.format("Cannot connect to admin server %s:%d", mHost, mPort));
        } catch (Throwable ex) {
            System.out.println("Failed to send command to admin server");
        } finally {
            client.close();
        }

        return result;
    }
}
