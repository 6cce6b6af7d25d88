package io.renvaza.admin;

import java.util.Arrays;

/**
 * Example admin client application: restarts the named nodes through the admin server of a region
 * from the configuration file.
 */
public class ExampleAdminClient extends AdminClientApplication {
    public static void main(String[] args) throws Throwable {
        if (args.length < 1) {
            System.out.println("Usage: ExampleAdminClient <region> [node ...]");
            return;
        }
        AdminClient client = new ExampleAdminClient().getAdminClient(args[0]);
        if (client == null) {
            System.out.println(String.format("Unknown region '%s'", args[0]));
            return;
        }
        try {
            AffectedNodeResult result = new ExampleAdminCLI.NodeRequest("restart", Arrays.copyOfRange(args, 1, args.length))
                    .send(client.connect(), 10000);
            System.out.println(String.format("count: %d, max_count: %d", result.count, result.max_count));
        } finally {
            client.close();
        }
    }
}
