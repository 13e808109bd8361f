// Stand-in for the Flutter embedding (io.flutter): the engine's messenger. The host part (call,
// getInvokedMethods) plays the Dart side: it calls a platform method by channel and name and
// reads the answer, and it sees the calls that the platform sends to Dart.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<String> invokedMethods = new ArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        invokedMethods.add(channel + "/" + method);
    }

    /** The platform calls that reached Dart, each as "channel/method". */
    public List<String> getInvokedMethods() {
        return invokedMethods;
    }

    /**
     * Calls a method on a channel as the Dart side does. A channel without a handler answers
     * "not implemented", and a handler that throws answers an error, as the engine does.
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** The answer to one call; it may come later, from another thread. */
    public static final class Reply implements MethodChannel.Result {
        private volatile boolean answered;
        private Object result;
        private String errorCode;
        private String errorMessage;
        private Object errorDetails;
        private boolean notImplemented;

        private void answer() {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
        }

        @Override
        public synchronized void success(Object result) {
            answer();
            this.result = result;
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public synchronized void notImplemented() {
            answer();
            notImplemented = true;
        }

        public boolean isAnswered() {
            return answered;
        }

        public Object getResult() {
            return result;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public Object getErrorDetails() {
            return errorDetails;
        }

        @Override
        public String toString() {
            if (!answered) return "(no answer yet)";
            if (notImplemented) return "not implemented";
            if (errorCode != null) return "error " + errorCode + ": " + errorMessage + " " + errorDetails;
            return String.valueOf(result);
        }
    }
}
