// Stand-in for the Flutter embedding (io.flutter): the navigation system channel. The host part
// (getPushedRoutes) reads the routes pushed to the Dart side.
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayList;
import java.util.List;

public class NavigationChannel {
    private final List<String> pushedRoutes = new ArrayList<>();

    public void pushRoute(String route) {
        pushedRoutes.add(route);
    }

    public List<String> getPushedRoutes() {
        return pushedRoutes;
    }
}
