// Stand-in for the Flutter embedding (io.flutter), which no registry here serves: the messenger
// that method channels bind to. Only the plumbing that MethodChannel needs.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Binds (or, with null, unbinds) the handler of the named channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the platform to the Dart side. */
    void invokeMethod(String channel, String method, Object arguments);
}
