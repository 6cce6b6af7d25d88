/*
 * Tests the admin CLI against a JSON-RPC server started for each test on a free loopback port,
 * knowing nodes a and b. setUp sends stdout and stderr into one buffer and registers three
 * processors, so tests can compare printed text; tearDown restores both streams and closes the
 * server. Processor fails the test if a command is ever executed, so only parsing, usage and
 * request sending are exercised.
 */
package io.renvaza.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.renvaza.jsonrpc.JSONRPCClient;
import io.renvaza.jsonrpc.JSONRPCError;
import io.renvaza.stubs.AdminServerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdminCLIAppTest {
    /**
     * A named static class, so Gson writes its nodes field as params.nodes, and the result type
     * AffectedNodeResult is read from its generic superclass.
     */
    static class Restart extends CLIRequest<AffectedNodeResult> {
        @SerializedName("nodes")
        private final String[] mNodes;

        Restart(String... nodes) {
            super("restart");
            mNodes = nodes;
        }
    }

    /**
     * Not static, so it can hand the enclosing mApp to its super constructor.
     */
    class Processor extends CommandProcessor {
        private final String mName;
        private final String mGroupName;

        Processor(String name, String groupName) {
            super(mApp);
            mName = name;
            mGroupName = groupName;
        }

        protected String getName() {
            return mName;
        }

        protected String getGroupName() {
            return mGroupName;
        }

        /**
         * Throws with the command name, so any test that reaches command execution fails and shows
         * which command ran.
         */
        protected int processCommand() {
            throw new AssertionError("ran " + mName);
        }
    }

    /**
     * Subclassed only to give the name adm, which shows up in every usage line checked below.
     */
    private final AdminCLIApp mApp = new AdminCLIApp() {
        public String getName() {
            return "adm";
        }
    };
    private final PrintStream mStdout = System.out;
    private final PrintStream mStderr = System.err;
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private ServerSocket mServer;
    private String mHost;

    @Before
    public void setUp() throws Exception {
        mServer = AdminServerStandIn.start(0, List.of("a", "b"));
        mHost = "localhost:" + mServer.getLocalPort();
        System.setOut(new PrintStream(mOut, true));
        // stderr points at the same buffer, so error text and normal output land in mOut in the
        // order they were printed.
        System.setErr(System.out);
        // Registered as zeta, alpha, then mid. The usage test expects groups sorted a then b, with
        // b keeping zeta before alpha.
        mApp.addCommandProcessor(new Processor("zeta", "b"));
        mApp.addCommandProcessor(new Processor("alpha", "b"));
        mApp.addCommandProcessor(new Processor("mid", "a"));
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(mStdout);
        System.setErr(mStderr);
        mServer.close();
    }

    @Test
    public void usageListsSortedGroupsWithCommandsInRegistrationOrder() {
        // Three cases: no arguments, only a host, and a host with an unknown command. All must
        // print the same usage, where [^/]* lets any text without a slash follow the header.
        for (String[] args : new String[][] {{}, {"h:1"}, {"h:1", "unknown"}}) {
            mOut.reset();
            mApp.run(args);
            assertTrue(mOut.toString(), mOut.toString().matches(
                    "Usage: adm <admin-server> <command> <arguments>\n[^/]*\n\na\n  mid\n\nb\n  zeta\n  alpha\n\n\n"));
        }
    }

    @Test
    public void badOptionPrintsParserMessageAndCommandUsageWithoutRunning() {
        // -q is not an option of zeta, so the parser message and zeta's usage are printed. Because
        // processCommand would throw, passing also shows the command did not run.
        mApp.run(new String[] {"h:1", "zeta", "-q"});
        assertTrue(mOut.toString(), mOut.toString().startsWith("Unrecognized option: -q\nusage: adm h:1 zeta <options>"));
    }

    @Test
    public void secondProcessorOfTheSameNameIsRefused() {
        // A repeated name is refused even when it comes in a different group.
        assertEquals("Processor 'zeta' has existed", assertThrows(RuntimeException.class,
                () -> mApp.addCommandProcessor(new Processor("zeta", "c"))).getMessage());
    }

    private void assertSent(String printed, int unaffected, String... nodes) {
        // This helper relies on run with only the host leaving the app pointed at mHost. The reset
        // then drops the usage text that run printed.
        mApp.run(new String[] {mHost});
        mOut.reset();
        assertEquals(unaffected, new Processor("x", "y").sendCLIRequest(() -> new Restart(nodes)));
        assertEquals(printed + "\n", mOut.toString());
    }

    @Test
    public void sendCLIRequestPrintsAndReturnsTheUnaffectedCount() {
        // a and zz: the server knows only a, so count is 1 and max_count is 2, and the returned
        // value is 1. a and b give 2 of 2 and return 0. x! fails the server's name pattern, so
        // error code -1 becomes InvalidNodeNameException and -1 is returned.
        assertSent("1 done, 1 failed\n", 1, "a", "zz");
        assertSent("2 done, all done.\n", 0, "a", "b");
        assertSent("failed\nio.renvaza.admin.InvalidNodeNameException: 'x!' is an invalid node name\n", -1, "a", "x!");
    }

    @Test
    public void sendRequestDecodesTheResultOrReportsNoServer() throws Exception {
        // Of b, c and d only b is a known node, giving count 1 and max_count 3.
        AffectedNodeResult result = (AffectedNodeResult) new AdminServer(mHost).sendRequest(new Restart("b", "c", "d"));
        assertEquals(1, result.count);
        assertEquals(3, result.max_count);

        // With the server closed, the connection fails; sendRequest returns null and prints the
        // message below.
        mServer.close();
        assertNull(new AdminServer(mHost).sendRequest(new Restart("a")));
        assertEquals("Cannot connect to admin server " + mHost + "\n", mOut.toString());

        // A host without a port gets 10111.
        assertEquals(10111, new AdminServer("h").getPort());
        assertEquals("h", new AdminServer("h:9000").getHost());
        assertEquals(9000, new AdminServer("h:9000").getPort());
    }

    private static String decode(int code) {
        // Builds an error object with the given code and the message m.
        String error = "{\"code\": " + code + ", \"message\": \"m\"}";
        return new Restart().decodeError(new Gson().fromJson(error, JSONRPCError.class)).toString();
    }

    @Test
    public void decodeErrorMapsCodesToExceptions() {
        // Codes -1, -2 and -3 map to their own exceptions; any other code, such as -4, gives a
        // RuntimeException carrying the message.
        assertEquals("io.renvaza.admin.InvalidNodeNameException: 'm' is an invalid node name", decode(-1));
        assertEquals("io.renvaza.admin.InvalidSymbolException: 'm' is an invalid symbol", decode(-2));
        assertEquals("io.renvaza.admin.NotSavedException", decode(-3));
        assertEquals("java.lang.RuntimeException: m", decode(-4));
    }

    /**
     * The silent socket queues the connection but never reads or answers, so send hits its 200 ms
     * read timeout. The JUnit timeout stops the test if that never happens.
     */
    @Test(timeout = 5000)
    public void sendFailsAfterItsTimeoutWhenTheServerNeverAnswers() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            JSONRPCClient client = new JSONRPCClient("localhost", silent.getLocalPort());
            client.connect(2500);
            assertThrows(SocketTimeoutException.class, () -> new Restart("a").send(client, 200));
            client.close();
        }
    }
}
