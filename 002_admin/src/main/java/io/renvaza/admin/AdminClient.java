/*
 * Node client whose only addition is a connect method that returns AdminClient.
 */
package io.renvaza.admin;

import io.renvaza.node.NodeClient;

public class AdminClient extends NodeClient {

    public AdminClient(String serverHost, int serverPort) {
        super(serverHost, serverPort);
    }

    @Override
    public AdminClient connect() throws Throwable {
        // The cast throws ClassCastException if the parent's connect returns anything other than
        // an AdminClient.
        return (AdminClient) super.connect();
    }
}
