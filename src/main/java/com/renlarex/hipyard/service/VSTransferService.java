/*
 * Runs the library transfer service's start handling, then returns START_NOT_STICKY, so the system
 * does not restart the service after killing it.
 */
package com.renlarex.hipyard.service;

import android.content.Intent;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

public class VSTransferService extends TransferService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }
}
