/*
 * Starts ScannerService for any broadcast that reaches this receiver; the intent's action is never
 * checked.
 */
package com.talrezo.scannerserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context,  ScannerService.class));
    }
}
