package app.clean.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one handler of the main thread that the helpers post their UI work to.
 */
public class MainThreadHolder {
    /**
     * Created when the class loads; runnables posted here run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
