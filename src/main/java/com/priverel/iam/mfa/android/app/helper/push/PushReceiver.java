/*
 * Handles JPush broadcasts. It parses the JSON extra into a PushMessageSummary, makes sure the SDK
 * is initialised, then branches on the intent action. When a notification is received, it replaces
 * the channel's notification with the app's own under the same id. If the message is new, it also
 * sets a pull flag and posts an AlertPushHolder on the EventBus. When a notification is opened, it
 * logs in and routes either to an MFA record through RelayActivity or to the home and message list
 * screens. When ActionDispatcher is busy, the routing waits for it to finish.
 */
package com.priverel.iam.mfa.android.app.helper.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.MfaRecordPriority;
import com.daltalix.sdk.core.biz.entity.PushMessageSummary;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.GsonUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.helper.mfa.VerifyOptions;
import com.priverel.iam.mfa.android.app.helper.bean.AlertPushHolder;
import com.priverel.iam.mfa.android.app.helper.LoginManager;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.ui.activities.HomeActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PushMessageListActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.PushNotificationActivity;
import com.priverel.iam.mfa.android.app.ui.activities.RelayActivity;
import com.priverel.iam.mfa.android.app.ui.activities.RelayActivity_;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        final PushMessageSummary summary = this.parseSummary(bundle);

        // A missing or unparsable payload gives null here, so the broadcast is dropped before SDK
        // init and before any UI work.
        if (summary == null) {
            return;
        }

        // Runs before either branch, so the SDK service used by isNewPushMessage and the login
        // flows is ready even when the application is not yet marked ready.
        ensureSdkInit(context);

        String action = intent.getAction();

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            // Replace the channel's own notification with the app's notification
            int id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            cancelNotification(context, id);
            String alert = bundle.getString("cn.jpush.android.ALERT");
            // The whole incoming bundle is copied into the new notification, so
            // PushNotificationActivity gets the same extras when the notification is tapped.
            showNotification(context, id, alert, bundle);
            // Runs after the notification is shown, so the app notification still appears when the
            // message turns out to be a duplicate or a hidden type.
            postPushEvent(context, summary);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            dispatchOpened(context, summary);
        }
    }

    private void postPushEvent(final Context context, final PushMessageSummary summary) {
        if (!isNewPushMessage(summary)) {
            return;
        }

        // Stored as a preference, so the flag outlives this receiver call. Nothing in this class
        // clears it.
        CacheManager.getInstance().putBoolean("boolean_message_pull", true, CacheManager.TYPE_PREFERENCES);


        AlertPushHolder holder = new AlertPushHolder();
        holder.setMessage(summary);
        EventBus.getDefault().post(holder);
    }

    private void dispatchOpened(final Context context, final PushMessageSummary summary) {
        String payload = summary.getExtras();

        // A missing or unknown type takes the default route.
        if (summary.getType() == null) {
            syncAndOpenHome(context, payload);
            return;
        }
        // The null check above is needed because switching on a null enum throws
        // NullPointerException. Only MFA_START has its own route; every other type falls through
        // to the home route.
        switch (summary.getType()) {
            case MFA_START:
                this.openMfaRecord(context, payload);
                break;
            default:
                syncAndOpenHome(context, payload);
                break;
        }
    }

    /**
     * An unparsable payload ends the flow without any UI. After a successful login the relay runs,
     * and when it finishes HomeActivity_ is reopened with clear-top and isFromNotification set to
     * true.
     */
    private void openMfaRecord(final Context context, final String payload) {
        MfaRecord record = parseJson(payload, MfaRecord.class);

        if (record == null) {
            return;
        }

        record.setPriority(MfaRecordPriority.NOTIFICATION);

        LoginManager.getInstance().login(context, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                launchRelay(context, new RelayActivity.FinishCallback() {
                    @Override
                    public void onFinished() {
                        Bundle extras = new Bundle();
                        extras.putBoolean("isFromNotification", true);
                        openActivityWithExtras(HomeActivity_.class,extras);
                    }
                });
            }
        });
    }

    private void syncAndOpenHome(final Context context, final String payload) {
        // Captured before login, so the branch reflects whether any activity existed when the tap
        // arrived.
        final boolean active = TechApplication.getInstance().hasActivities();
        // Three cases follow. If the app is active and the dispatcher is busy, a callback is
        // queued to open screens after the running action. If it is active and idle, screens open
        // at once. If it is not active, the relay starts first and, when it finishes, runs a
        // silent, non-cancelable dispatch without progress before opening screens.
        LoginManager.getInstance().login(context, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                if (active) {
                    if (ActionDispatcher.getInstance().isBusy()) {
                        ActionDispatcher.getInstance().register(new ActionDispatcher.ActionCallback() {
                            @Override
                            public void onSuccess() {
                                openHomeOrMessages();
                            }

                            @Override
                            public void onError(SDKError error) {
                                ErrorHandler.handleSdkError(error);
                            }
                        });
                        // The relay gets no finish callback here, so opening screens is left to
                        // the dispatcher callback registered just above.
                        if (TechApplication.getInstance().isInBackground()) {
                            launchRelay(context, null);
                        }
                    } else {
                        openHomeOrMessages();
                    }
                } else {
                    launchRelay(context, new RelayActivity.FinishCallback() {
                        @Override
                        public void onFinished() {
                            VerifyOptions options = new VerifyOptions().setShowProgress(false).setCancelable(false).setSilent(true);
                            ActionDispatcher.getInstance().dispatch(options, new ActionDispatcher.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    openHomeOrMessages();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Leaves the message list above HomeActivity_. When no home activity exists, home is opened
     * first and then the list; otherwise only the list is opened.
     */
    private void openHomeOrMessages() {
        if (!TechApplication.getInstance().hasActivity(HomeActivity_.class)) {
            openActivity(HomeActivity_.class);
            openActivity(PushMessageListActivity_.class);
        } else {
            openActivity(PushMessageListActivity_.class);
        }
    }

    /**
     * Does nothing when no activity is on top, so the navigation request is dropped.
     */
    private void openActivity(Class<?> clazz) {
        Activity activity = TechApplication.getInstance().getTopActivity();
        if (activity != null) {
            RedirectUtils.goActivityByClearTop(activity, clazz);
        }
    }

    private void openActivityWithExtras(Class<?> clazz, Bundle extras) {
        Activity activity = TechApplication.getInstance().getTopActivity();
        if (activity != null) {
            RedirectUtils.goActivityByClearTop(activity, clazz, extras);
        }
    }

    /**
     * The callback is handed over through a static field on RelayActivity, so a second launch
     * overwrites a callback that has not yet been used. FLAG_ACTIVITY_NEW_TASK is required because
     * a receiver context is not an activity. SINGLE_TOP together with CLEAR_TOP reuses a relay
     * that is already running.
     */
    private void launchRelay(Context context, RelayActivity.FinishCallback callback) {
        RelayActivity.pendingCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, RelayActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns true only when all four checks pass: the id is non-empty, the type is set, the type
     * is in AppHelper's visible list, and the SDK reports no stored message with this id for the
     * current session user. The SDK lookup returns before the method does.
     */
    private boolean isNewPushMessage(PushMessageSummary summary) {
        if (TextUtils.isEmpty(summary.getId())) {
            return false;
        }

        if (summary.getType() == null) {
            return false;
        }

        List<PushMessageType> types = AppHelper.getVisiblePushTypes();

        if (!AppHelper.containsPushType(summary.getType(), types)) {
            return false;
        }

        PushMessageQueryParam queryParam = new PushMessageQueryParam();
        queryParam.setUserId(ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId());
        queryParam.setId(summary.getId());

        return !getSdkService().isPushMessageExist(queryParam);
    }

    private static ISDKService getSdkService() {
        return SDKServiceFactory.getInstance().getService(TechApplication.getInstance());
    }

    /**
     * Synchronized on this receiver instance. initSdk runs when the application object is null or
     * its isReady flag is false.
     */
    private synchronized void ensureSdkInit(Context context) {
        if (TechApplication.getInstance() == null || !TechApplication.getInstance().isReady) {
            AppHelper.initSdk(context);
        }
    }

    private PushMessageSummary parseSummary(Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.EXTRA");

        return parseJson(message, PushMessageSummary.class);
    }

    /**
     * Any exception from Gson is logged and turned into null, so callers handle malformed JSON the
     * same way as a missing result.
     */
    private <T> T parseJson(String json, Class<T> clazz) {
        try {
            return GsonUtils.fromJson(json, clazz);
        } catch (Exception ex) {
            Logger.p(ex);
            return null;
        }
    }

    private void showNotification(final Context context, int id, String alert, Bundle extras) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        nb.setContentTitle(context.getString(R.string.app_name)).setContentText(alert)
                .setSmallIcon(R.drawable.ic_launcher);

        Intent intent = new Intent(context, PushNotificationActivity.class);
        intent.putExtras(extras);
        // The request code comes from uptime cast to int, so successive notifications normally get
        // distinct PendingIntents. With FLAG_UPDATE_CURRENT, a shared code would overwrite the
        // extras of an earlier notification.
        PendingIntent pi = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(pi);

        Notification n = nb.build();
        // Assigning these fields replaces what the builder set. DEFAULT_ALL turns on the default
        // sound, vibration and lights, and AUTO_CANCEL removes the notification once it is tapped.
        n.defaults = Notification.DEFAULT_ALL;
        n.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(id, n);
    }

    private void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(id);
    }
}
