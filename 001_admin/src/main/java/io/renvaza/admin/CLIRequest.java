/*
 * Base for admin JSON-RPC requests that turns server error codes into typed exceptions carrying
 * the server's message.
 */
package io.renvaza.admin;

import io.renvaza.jsonrpc.JSONRPCError;
import io.renvaza.jsonrpc.JSONRPCRequest;

public abstract class CLIRequest<R> extends JSONRPCRequest<R> {
    public CLIRequest(String type) {
        super(type);
    }

    public static final int ERROR_INVALID_NODE_NAME = -1;
    public static final int ERROR_INVALID_SYMBOL = -2;
    public static final int ERROR_NOT_SAVED = -3;
    public static final int ERROR_INVALID_ARGUMENT = -4;

    @Override
    public Throwable decodeError(JSONRPCError error) {
        // Codes -1 to -3 map to their own exceptions. Any other code, -4 included, becomes a
        // RuntimeException. NotSavedException carries no message.
        switch (error.getCode()) {
            case ERROR_INVALID_NODE_NAME:
                return new InvalidNodeNameException(error.getMessage());
            case ERROR_INVALID_SYMBOL:
                return new InvalidSymbolException(error.getMessage());
            case ERROR_NOT_SAVED:
                return new NotSavedException();
            default:
                return new RuntimeException(error.getMessage());
        }
    }
}
