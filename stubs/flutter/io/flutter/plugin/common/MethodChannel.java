/*
 * Stand-in for the Flutter embedding class io.flutter.plugin.common.MethodChannel, which cannot be
 * had in this build. A named channel on a BinaryMessenger: setMethodCallHandler registers the
 * platform-side handler for calls coming from Dart, and invokeMethod hands a call to the
 * messenger for the Dart side.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new NullPointerException("messenger and name must not be null");
        }
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers handler for calls from Dart on this channel; null removes it. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Sends a call to the Dart side. Here the messenger only records it. */
    public void invokeMethod(String method, Object arguments) {
        messenger.sendToDart(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
