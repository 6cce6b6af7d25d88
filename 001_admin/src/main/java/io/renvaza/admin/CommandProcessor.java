/*
 * Implements one admin subcommand. The constructor builds the options, run parses and validates
 * the arguments, and processCommand's return value becomes the process exit status. Subclasses
 * fill the buildOptions, processCommandLine and validateArguments hooks. sendCLIRequest sends a
 * bulk request and reports how many nodes it reached.
 */
package io.renvaza.admin;

import io.renvaza.jsonrpc.JSONRPCClient;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public abstract class CommandProcessor {
    protected final AdminCLIApp mApplication;
    protected final Options mOptions = new Options();

    public CommandProcessor(AdminCLIApp app) {
        mApplication = app;
        // buildOptions runs inside the base constructor, so an override executes before the
        // subclass's own field initializers.
        buildOptions();
    }

    protected abstract String getName();
    protected abstract String getGroupName();
    protected abstract int processCommand();

    protected void printHelp() {
        HelpFormatter formatter = new HelpFormatter();
        // Relies on AdminCLIApp having set the server, which it does before running any processor.
        formatter.printHelp(String.format("%s %s %s <options>\n",
                mApplication.getName(), mApplication.getServer().getRawHost(), getName()), mOptions);
        System.out.println();
    }

    protected void buildOptions() {

    }

    protected void processCommandLine(CommandLine cmdLine) {

    }

    /**
     * A parse error is printed to stderr and rethrown, so run falls back to printing help.
     */
    protected void parseCommandLine(String[] args) throws Throwable {
        try {
            CommandLineParser parser = new BasicParser();
            CommandLine cmdLine = parser.parse(mOptions, args);
            processCommandLine(cmdLine);
        } catch (ParseException e) {
            System.err.println(e.getLocalizedMessage());
            throw e;
        }
    }

    protected void validateArguments() {

    }

    @FunctionalInterface
    protected static interface CLIRequestFactory {
        public CLIRequest<AffectedNodeResult> createInstance();
    }

    /**
     * @return The unaffected count for bulk operation
     */
    protected int sendCLIRequest(CLIRequestFactory requestFactory) {
        AdminServer remoteServer = mApplication.getServer();
        JSONRPCClient client = new JSONRPCClient(remoteServer.getHost(), remoteServer.getPort());

        try {
            client.connect(2500);

            CLIRequest<AffectedNodeResult> request = requestFactory.createInstance();
            AffectedNodeResult result = request.send(client, 10000);

            // For example, count 3 with max_count 5 prints "3 done, 2 failed" and returns 2. Any
            // exception prints "failed" and leads to -1.
            if (result.count < result.max_count) {
                System.out.println(String.format("%d done, %d failed", result.count, result.max_count - result.count));
            } else {
                System.out.println(String.format("%d done, all done.", result.count));
            }

            return result.getUnaffectedNodeCount();
        } catch (Throwable e) {
            System.out.println("failed");
            System.out.println(e.toString());
        } finally {
            // The blank line and the close run on both the success path and the failure path.
            System.out.println();
            client.close();
        }

        return -1;
    }

    /**
     * If parsing or validation fails, help is shown and the method returns without exiting.
     * Otherwise System.exit ends the JVM with processCommand's status.
     */
    public void run(String[] args) {
        try {
            parseCommandLine(args);
            validateArguments();
        } catch (Throwable e) {
            printHelp();
            return;
        }

        int exitStatus = processCommand();
        System.exit(exitStatus);
    }
}
