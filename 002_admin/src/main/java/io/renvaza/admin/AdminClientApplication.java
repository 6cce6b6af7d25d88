/*
 * Abstract base for admin applications that binds the node application to its plain Configuration
 * and to AdminClient, and supplies the factory that creates each client from a host and port.
 */
package io.renvaza.admin;

import io.renvaza.node.NodeApplication;

public abstract class AdminClientApplication extends NodeApplication<NodeApplication.Configuration, AdminClient> {

    public AdminClientApplication() {
        super(Configuration.class);
    }

    protected AdminClient getAdminClient(String region) {
        return super.getNodeClient(region);
    }

    @Override
    protected AdminClient createNodeClient(String serverHost, int serverPort) {
        return new AdminClient(serverHost, serverPort);
    }
}
