/*
 * Builds an admin CLI with three commands. restart and stop, in group node, each send a
 * NodeRequest with the nodes from repeated -n options. status, in group cluster, sends a request
 * without nodes and prints the counts. The constructor registers the processors, and main passes
 * the arguments to run.
 */
package io.renvaza.admin;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;

/**
 * Example admin CLI: "restart" and "stop" act on the nodes named with -n; "status" on all nodes.
 */
public class ExampleAdminCLI extends AdminCLIApp {
    /**
     * Gson leaves out a null nodes field by default, so params is then empty and the server acts
     * on every known node.
     */
    static class NodeRequest extends CLIRequest<AffectedNodeResult> {
        @SerializedName("nodes")
        private final String[] mNodes;

        NodeRequest(String type, String[] nodes) {
            super(type);
            mNodes = nodes;
        }
    }

    static class BulkProcessor extends CommandProcessor {
        private final String mName;
        /**
         * Filled by processCommandLine; validateArguments refuses it when it is still null.
         */
        private String[] mNodes;

        BulkProcessor(AdminCLIApp app, String name) {
            super(app);
            mName = name;
        }

        protected String getName() {
            return mName;
        }

        protected String getGroupName() {
            return "node";
        }

        protected void buildOptions() {
            mOptions.addOption(Option.builder("n").longOpt("node").hasArg().desc("a node to act on, repeatable").build());
        }

        protected void processCommandLine(CommandLine cmdLine) {
            // Returns every -n value in the order given, or null when no -n was given.
            mNodes = cmdLine.getOptionValues("n");
        }

        protected void validateArguments() {
            if (mNodes == null) {
                throw new IllegalArgumentException("No node named");
            }
        }

        /**
         * The command name is sent as the method, so restart sends a restart request.
         */
        protected int processCommand() {
            return sendCLIRequest(() -> new NodeRequest(mName, mNodes));
        }
    }

    static class StatusProcessor extends CommandProcessor {
        StatusProcessor(AdminCLIApp app) {
            super(app);
        }

        protected String getName() {
            return "status";
        }

        protected String getGroupName() {
            return "cluster";
        }

        protected int processCommand() {
            // A null result means the server could not be reached; the command then exits with 1.
            AffectedNodeResult result = (AffectedNodeResult) mApplication.getServer().sendRequest(new NodeRequest("status", null));
            if (result == null) {
                return 1;
            }
            // For example, with two known nodes this prints count: 2, max_count: 2.
            System.out.println(String.format("count: %d, max_count: %d", result.count, result.max_count));
            return 0;
        }
    }

    ExampleAdminCLI() {
        addCommandProcessor(new BulkProcessor(this, "restart"));
        addCommandProcessor(new BulkProcessor(this, "stop"));
        addCommandProcessor(new StatusProcessor(this));
    }

    public String getName() {
        return "example-admin";
    }

    public static void main(String[] args) {
        new ExampleAdminCLI().run(args);
    }
}
