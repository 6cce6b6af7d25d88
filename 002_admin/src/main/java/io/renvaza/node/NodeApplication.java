package io.renvaza.node;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads its configuration once, from the JSON file named by the system property renvaza.config
 * (config.json in the working directory by default), and keeps one client per region.
 */
public abstract class NodeApplication<C extends NodeApplication.Configuration, T extends NodeClient> {
    public static class Configuration {
        /**
         * Region name to its admin server, e.g. {"local": {"host": "localhost", "port": 10111}}.
         */
        @SerializedName("regions")
        Map<String, Server> mRegions = new HashMap<>();
    }

    private static class Server {
        @SerializedName("host")
        private String mHost;
        @SerializedName("port")
        private int mPort;
    }

    private final C mConfiguration;
    private final Map<String, T> mNodeClients = new HashMap<>();

    protected NodeApplication(Class<C> configurationClass) {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("renvaza.config", "config.json")))) {
            mConfiguration = new Gson().fromJson(reader, configurationClass);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns null for an unknown region.
     */
    protected T getNodeClient(String region) {
        Server server = mConfiguration.mRegions.get(region);
        if (server == null) {
            return null;
        }
        return mNodeClients.computeIfAbsent(region, key -> createNodeClient(server.mHost, server.mPort));
    }

    protected abstract T createNodeClient(String serverHost, int serverPort);
}
