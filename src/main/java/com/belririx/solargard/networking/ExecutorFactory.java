package com.belririx.solargard.networking;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's own queue for its background tasks (start-up data, data updates, sync). It is kept
 * apart from AsyncTask's default queue, and it runs one task at a time, so sync never works on
 * the database while start-up is still creating or filling it.
 */
public class ExecutorFactory {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor provide() {
        return EXECUTOR;
    }
}
