// Stand-in for the Flutter embedding (io.flutter): the codec of a platform view's creation
// arguments. The stand-in hands the arguments on as they are, so it has no members.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
