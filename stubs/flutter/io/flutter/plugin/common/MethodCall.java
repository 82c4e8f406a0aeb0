/*
 * Stand-in for the Flutter embedding class io.flutter.plugin.common.MethodCall, which cannot be
 * had in this build. It holds one method call's name and arguments, and argument(key) reads one
 * entry of a Map argument.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value stored under key when the arguments are a Map. Null when there are no arguments
     * or the key is absent; a ClassCastException when the arguments are not a Map.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (!(arguments instanceof Map)) {
            throw new ClassCastException("arguments are not a Map: " + arguments.getClass().getName());
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }

    @Override
    public String toString() {
        return "MethodCall(" + method + ", " + arguments + ")";
    }
}
