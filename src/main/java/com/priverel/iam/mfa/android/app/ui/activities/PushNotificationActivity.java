/*
 * Turns an opened notification into a broadcast. It copies this activity's intent extras into an
 * intent with the notification-opened action, limits it to this app's package, sends it and closes
 * without showing anything.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PushNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.putExtras(getIntent().getExtras());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
