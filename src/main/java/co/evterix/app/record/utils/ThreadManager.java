package co.evterix.app.record.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for the whole process: tasks run one at a time, in the order given.
 */
public class ThreadManager {

    private static final ThreadManager sInstance = new ThreadManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
