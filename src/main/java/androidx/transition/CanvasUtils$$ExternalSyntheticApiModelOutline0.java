/*
 * Static helpers that each make one android.media call, so callers reach MediaParser.InputReader
 * and PerformancePoint only through these methods.
 */
package androidx.transition;

import android.media.MediaCodecInfo;
import android.media.MediaParser.InputReader;

// Outlined calls to platform APIs newer than the minimum SDK.
public final /* synthetic */ class CanvasUtils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void m() {
    }

    /**
     * A null argument passes through; any other type throws ClassCastException.
     */
    public static /* synthetic */ InputReader m(Object o) {
        return (InputReader) o;
    }

    /**
     * Arguments go to the constructor in the same order.
     */
    public static /* synthetic */ MediaCodecInfo.VideoCapabilities.PerformancePoint m(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    /**
     * The result is -1 when the input length is unknown.
     */
    public static /* synthetic */ long m(InputReader inputReader) {
        return inputReader.getLength();
    }

    /**
     * Any IOException from the reader reaches the caller unchanged.
     */
    public static /* synthetic */ int m(InputReader inputReader, byte[] bytes, int offset, int length) throws java.io.IOException {
        return inputReader.read(bytes, offset, length);
    }
}
