/*
 * Gson fills both fields from the code and message keys of an answer's error object; the getters
 * only read them back.
 */
package io.renvaza.jsonrpc;

import com.google.gson.annotations.SerializedName;

/**
 * The error object of a JSON-RPC answer.
 */
public class JSONRPCError {
    @SerializedName("code")
    private int mCode;
    @SerializedName("message")
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
