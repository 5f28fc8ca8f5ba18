/*
 * Started service that runs GetAllDataTask's full data fetch on the IntentService worker thread
 * for each intent it receives; binding is not offered.
 */
package com.belririx.solargard.domain;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.belririx.solargard.domain.tasks.GetAllDataTask;

public class TimeUpdateService extends IntentService {
    /**
     * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, which fits in an int.
     */
    public static final int PERIOD_UPDATE = 12 * 60 * 60 * 1000;

    public TimeUpdateService() {
        super("TimeUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GetAllDataTask.doInBackground();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
