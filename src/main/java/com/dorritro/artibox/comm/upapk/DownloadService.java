/*
 * IntentService whose onHandleIntent body is empty, so each intent delivered to it is received and
 * dropped.
 */
package com.dorritro.artibox.comm.upapk;

import android.app.IntentService;
import android.content.Intent;

public class DownloadService extends IntentService {

    protected DownloadService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
