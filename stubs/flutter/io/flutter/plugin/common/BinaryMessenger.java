/*
 * Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger, which cannot be
 * had in this build. Here it is a concrete class playing the engine: the platform side (through
 * MethodChannel) registers handlers and sends calls to Dart, and the Dart side (tests, examples)
 * calls invokePlatform to run a registered handler and sentToDart to read what the platform sent.
 * No real messages are encoded; all records are guarded by this object's lock.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();

    // Platform side, used by MethodChannel.

    synchronized void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    synchronized void sendToDart(String channel, MethodCall call) {
        List<MethodCall> calls = toDart.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            toDart.put(channel, calls);
        }
        calls.add(call);
    }

    // Dart side.

    /**
     * Calls the handler registered on channel, on the calling thread, and returns what it
     * answered. With no handler registered the reply is notImplemented, as on a real channel.
     * A handler that throws (before answering) is answered as error "error" with the exception's
     * message, and the exception as errorDetails.
     */
    public Reply invokePlatform(String channel, String method, Map<String, Object> arguments) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        Reply reply = new Reply();
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            if (!reply.answered) {
                reply.error("error", e.getMessage(), e);
            }
        }
        return reply;
    }

    /** A copy of the calls the platform side sent to Dart on channel, oldest first. */
    public synchronized List<MethodCall> sentToDart(String channel) {
        List<MethodCall> calls = toDart.get(channel);
        return calls == null ? new ArrayList<MethodCall>() : new ArrayList<>(calls);
    }

    /** What a platform handler answered to one invokePlatform call. Only the first answer counts. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object result;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        @Override
        public synchronized void success(Object result) {
            if (answered) return;
            answered = true;
            this.result = result;
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            if (answered) return;
            answered = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public synchronized void notImplemented() {
            if (answered) return;
            answered = true;
            notImplemented = true;
        }

        /** True when the handler answered success. */
        public synchronized boolean isSuccess() {
            return answered && !notImplemented && errorCode == null;
        }

        @Override
        public synchronized String toString() {
            if (!answered) return "Reply(none)";
            if (notImplemented) return "Reply(notImplemented)";
            if (errorCode != null) return "Reply(error " + errorCode + ": " + errorMessage + ")";
            return "Reply(success " + result + ")";
        }
    }
}
