package io.renvaza.jsonrpc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;

/**
 * The params are the fields of the subclass, which must be a named class (Gson writes anonymous
 * ones as null); the result is decoded as R, read from the subclass's generic superclass.
 */
public abstract class JSONRPCRequest<R> {
    private static final Gson GSON = new Gson();
    private static int sNextId = 1;

    private final transient String mType;

    public JSONRPCRequest(String type) {
        mType = type;
    }

    public R send(JSONRPCClient client, int timeoutMillis) throws Throwable {
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        request.addProperty("id", sNextId++);
        request.addProperty("method", mType);
        request.add("params", GSON.toJsonTree(this));

        JsonObject answer = JsonParser.parseString(client.call(request.toString(), timeoutMillis)).getAsJsonObject();
        if (answer.has("error")) {
            throw decodeError(GSON.fromJson(answer.get("error"), JSONRPCError.class));
        }
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return GSON.fromJson(answer.get("result"), type.getActualTypeArguments()[0]);
    }

    public Throwable decodeError(JSONRPCError error) {
        return new RuntimeException(error.getMessage());
    }
}
