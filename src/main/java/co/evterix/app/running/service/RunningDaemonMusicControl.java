/*
 * Plays a bundled raw audio resource on a loop with a partial wake mode. Every method checks
 * mMediaPlayer for null, because MediaPlayer.create returns null on failure and stop sets the
 * field to null. Once stopped, the player is released, and play does nothing for the rest of this
 * object's life.
 */
package co.evterix.app.running.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import co.evterix.app.record.R;
import co.evterix.app.record.utils.LogUtils;

public class RunningDaemonMusicControl {
    private static final String TAG = RunningDaemonMusicControl.class.getSimpleName();
    private MediaPlayer mMediaPlayer;


    public RunningDaemonMusicControl(Context context) {
        mMediaPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.keep_alive_blank);
        if (mMediaPlayer != null) {
            // setWakeMode holds the CPU awake while playback is active, and it needs the WAKE_LOCK
            // permission.
            mMediaPlayer.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setLooping(true);
            LogUtils.d(TAG, "play  ready ");
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play();
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any playback error releases the player. After that, play and stop only log.
                    stop();
                    return false;
                }
            });
        }

    }

    public void play() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        LogUtils.i(TAG, "player start...");
    }


    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        LogUtils.i(TAG, "player stop...");
    }
}
