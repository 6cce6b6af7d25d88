/*
 * STAND-IN for the real admin server, which commands the nodes of a cluster and is not part of
 * this project. It knows the nodes named when it starts and computes each answer from the request.
 */
package io.renvaza.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminServerStandIn {
    /**
     * Arguments: [port, 10111 by default] [node ...].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10111;
        start(port, Arrays.asList(args).subList(Math.min(1, args.length), args.length));
    }

    /**
     * Serves on localhost (port 0 picks a free one), one connection after another, until the
     * socket is closed.
     */
    public static ServerSocket start(int port, List<String> nodes) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        PrintStream out = new PrintStream(socket.getOutputStream(), true, "UTF-8")) {
                    for (String line; (line = in.readLine()) != null; ) {
                        out.println(answer(JsonParser.parseString(line).getAsJsonObject(), nodes));
                    }
                } catch (IOException | RuntimeException e) {
                    // Closed, or a broken connection: go on with the next one.
                }
            }
        }).start();
        return server;
    }

    /**
     * Acts on the nodes that params.nodes names, or on all known when it names none.
     */
    private static JsonObject answer(JsonObject request, List<String> nodes) {
        List<String> named = new ArrayList<>();
        JsonObject params = request.getAsJsonObject("params");
        if (params != null && params.has("nodes")) {
            params.getAsJsonArray("nodes").forEach(node -> named.add(node.getAsString()));
        }
        List<String> acted = named.isEmpty() ? nodes : named;
        String invalid = acted.stream().filter(name -> !name.matches("[\\w.-]+")).findFirst().orElse(null);

        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("id", request.get("id"));
        JsonObject body = new JsonObject();
        if (invalid != null) {
            body.addProperty("code", -1);
            body.addProperty("message", invalid);
        } else {
            body.addProperty("count", acted.stream().filter(nodes::contains).count());
            body.addProperty("max_count", acted.size());
        }
        answer.add(invalid != null ? "error" : "result", body);
        return answer;
    }
}
