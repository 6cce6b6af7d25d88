/*
 * Dispatches command-line arguments for an admin tool: the first argument names the admin server,
 * the second picks a registered command processor by name, and everything after that goes to the
 * processor. Subclasses register processors with addCommandProcessor and supply the tool name
 * shown in the usage text.
 */
package io.renvaza.admin;

import java.util.Arrays;
import java.util.Scanner;

public abstract class AdminCLIApp {
    private final CommandProcessorSet mCommandProcessors = new CommandProcessorSet();

    protected void addCommandProcessor(CommandProcessor processor) {
        mCommandProcessors.add(processor);
    }

    private final Scanner mScanner = new Scanner(System.in);
    public final Scanner getScanner() {
        return mScanner;
    }

    private AdminServer mServer;
    public final AdminServer getServer() {
        return mServer;
    }

    protected AdminCLIApp() {

    }

    public abstract String getName();
    private void printHelp() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Usage: %s <admin-server> <command> <arguments>\n\n" +
                "These are commands used in various situations:\n\n", getName()));

        for (String groupName : mCommandProcessors.getGroupNames()) {
            sb.append(groupName).append("\n");
            for (CommandProcessor processor : mCommandProcessors.getAll(groupName)) {
                sb.append("  ").append(processor.getName()).append("\n");
            }
            sb.append("\n");
        }

        System.out.println(sb.toString());
    }

    public void run(String[] args) {
        if (args.length < 1) {
            printHelp();
            return;
        }

        // The server is built before the single-argument help check, so any processor that runs
        // can read it through getServer. With no arguments at all it stays null.
        mServer = new AdminServer(args[0]);

        if (args.length == 1) {
            printHelp();
            return;
        }

        String command = args[1];

        // An unknown command falls through to the usage text. For "tool h:1 cmd -x a", the
        // processor "cmd" receives ["-x", "a"].
        CommandProcessor processor = mCommandProcessors.get(command);
        if (processor != null) {
            processor.run(Arrays.copyOfRange(args, 2, args.length));
            return;
        }

        printHelp();
    }
}
