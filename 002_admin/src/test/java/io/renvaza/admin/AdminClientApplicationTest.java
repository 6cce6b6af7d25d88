/*
 * Checks that AdminClientApplication reads regions from the file named by renvaza.config and hands
 * out one cached client per known region. It also checks that this client can send a request and
 * decode the answer from a local server.
 */
package io.renvaza.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import io.renvaza.stubs.AdminServerStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdminClientApplicationTest {
    /**
     * It has no fields, so params is empty and the server acts on all its nodes, giving count 2
     * and max_count 2.
     */
    static class Status extends CLIRequest<AffectedNodeResult> {
        Status() {
            super("status");
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void regionGivesOneClientOfItsAdminServer() throws Throwable {
        ServerSocket server = AdminServerStandIn.start(0, List.of("a", "b"));
        File config = mFolder.newFile();
        Files.writeString(config.toPath(), "{\"regions\": {\"r\": {\"host\": \"localhost\", \"port\": " + server.getLocalPort() + "}}}");
        // The file is read in the constructor, so the property must be set before construction and
        // can be cleared right after.
        System.setProperty("renvaza.config", config.getPath());
        AdminClientApplication app = new AdminClientApplication() {
        };
        System.clearProperty("renvaza.config");

        AdminClient client = app.getAdminClient("r");
        // connect returns the same client so that calls can be chained.
        assertSame(client, client.connect());
        AffectedNodeResult result = new Status().send(client, 10000);
        client.close();
        server.close();
        assertEquals(2, result.count);
        assertEquals(2, result.max_count);
        // A second lookup of r returns the cached client; the unconfigured region mars gives null.
        assertSame(client, app.getAdminClient("r"));
        assertNull(app.getAdminClient("mars"));
    }
}
