// Stand-in for the Flutter embedding (io.flutter): the engine with the parts that the app uses.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

/**
 * Unlike the real engine, this one needs no Context and starts no Dart runtime.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final NavigationChannel navigationChannel = new NavigationChannel();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }
}
