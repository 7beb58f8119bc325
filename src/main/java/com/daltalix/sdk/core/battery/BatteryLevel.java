/*
 * Reads the battery charge as a whole percentage from the sticky battery-changed broadcast,
 * without registering any receiver.
 */
package com.daltalix.sdk.core.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryLevel
{
    public static int getBatteryPercent(Context context)
    {
        Intent batteryStat = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStat.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStat.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

        // Integer math scales the level to 0..100, for example level 45 on scale 50 gives
        // 45*100/50 = 90.
        return level * 100 / scale;
    }
}
