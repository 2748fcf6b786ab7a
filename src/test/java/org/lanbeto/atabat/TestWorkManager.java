package org.lanbeto.atabat;

import android.content.Context;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Executor;

/**
 * What work-testing's WorkManagerTestInitHelper does (work-testing is served only from 2.9.1,
 * which needs work-runtime 2.9.1 and androidx.core 1.9): a fresh WorkManagerImpl per test,
 * bound to this test's Application, synchronous executors, in-memory database.
 */
final class TestWorkManager {
    private TestWorkManager() {}

    static WorkManagerImpl install(Context context) {
        Executor sync = Runnable::run;
        Configuration conf = new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .setExecutor(sync)
                .setTaskExecutor(sync)
                .build();
        WorkManagerImpl wm = new WorkManagerImpl(context.getApplicationContext(), conf,
                new WorkManagerTaskExecutor(conf.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(wm);
        return wm;
    }
}
