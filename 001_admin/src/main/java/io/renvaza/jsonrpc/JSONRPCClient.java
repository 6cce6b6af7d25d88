/*
 * Keeps one TCP connection to a JSON-RPC server, sending one UTF-8 line per request. connect opens
 * the socket and wraps its input in a line reader. call writes a request line and blocks for the
 * next line. close releases the socket. call needs connect to have run first, because it uses the
 * socket and reader that connect sets.
 */
package io.renvaza.jsonrpc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * JSON-RPC 2.0 over TCP: one JSON object a line, UTF-8.
 */
public class JSONRPCClient {
    private final String mHost;
    private final int mPort;
    /**
     * Null until connect runs; close checks for that case.
     */
    private Socket mSocket;
    private BufferedReader mReader;

    public JSONRPCClient(String host, int port) {
        mHost = host;
        mPort = port;
    }

    public void connect(int timeoutMillis) throws IOException {
        mSocket = new Socket();
        mSocket.connect(new InetSocketAddress(mHost, mPort), timeoutMillis);
        // The reader is kept across calls, so any bytes it buffered past one answer line are still
        // there for the next call.
        mReader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
    }

    /**
     * Writes one line and waits at most timeoutMillis for the answer line.
     */
    String call(String line, int timeoutMillis) throws IOException {
        mSocket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        // The timeout is set again on each call and limits only the readLine below. When it
        // expires, readLine throws SocketTimeoutException.
        mSocket.setSoTimeout(timeoutMillis);
        String answer = mReader.readLine();
        // A null line means the server ended the stream before answering.
        if (answer == null) {
            throw new IOException("Connection closed by the server");
        }
        return answer;
    }

    public void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            // Nothing left to release.
        }
    }
}
