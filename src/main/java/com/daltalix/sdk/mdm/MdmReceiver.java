/*
 * Forwards every received broadcast to AppAccessManager.dispatchIntent, passing the receiver's
 * context to getInstance.
 */
package com.daltalix.sdk.mdm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MdmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppAccessManager.getInstance(context).dispatchIntent(intent);
    }
}
