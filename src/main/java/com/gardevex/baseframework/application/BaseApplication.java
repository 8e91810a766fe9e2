/*
 * Application class that installs LeakCanary, stores the application context in a static field and
 * creates one shared thread pool in onCreate. Both statics are null until onCreate has run.
 */
package com.gardevex.baseframework.application;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.squareup.leakcanary.LeakCanary;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseApplication extends MultiDexApplication {
    public static Context context;
    public static ThreadPoolExecutor executor;

    public static Context getContext() {
        return context;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public final void initLibraries() {
        // Returns early in LeakCanary's analyzer process, so install is skipped there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLibraries();
        context = getApplicationContext();
        // With 8 processors this gives 9 core threads and up to 19 in all. Extra threads start
        // only once the 256-slot queue is full, idle extra threads stop after 60 seconds, and
        // tasks beyond that are rejected.
        int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
        executor = new ThreadPoolExecutor(corePoolSize, (corePoolSize * 2) + 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(256));
    }
}
