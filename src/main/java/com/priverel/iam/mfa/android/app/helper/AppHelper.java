/*
 * Static helpers that drive the app's session lifecycle around the authentication SDK. initSdk
 * must run first: it applies the stored server override, sets up logging and crash reporting,
 * writes the client key, starts location updates and sets the application's isReady flag.
 * onLoginSuccess and the logout, clearSession and logoutThen methods then start and tear down the
 * per-user services, and all of them read the current user through the UserSession held by
 * ServiceLocator. Push-message checks, update dialogs, downloads, avatar initials, phone masking,
 * metadata reads and file hashing are self-contained utilities that share only the application
 * singleton and CacheManager.
 */
package com.priverel.iam.mfa.android.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.AppManagerInfo;
import com.daltalix.sdk.core.biz.entity.Location;
import com.daltalix.sdk.core.biz.entity.MfaMethod;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.exception.BizException;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.logger.LoggerOption;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.daltalix.sdk.core.utils.ToastUtils;
import com.daltalix.sdk.core.utils.security.SecurityManager;
import com.daltalix.sdk.mdm.MdmApi;
import com.daltalix.sdk.mdm.location.LocationProvider;
import com.daltalix.sdk.mdm.location.LocationProvider.LocationListener;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.core.AbstractApplication;
import com.priverel.iam.mfa.android.app.core.animation.ViewAnimator;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.core.widget.CircleTextImageView;
import com.priverel.iam.mfa.android.app.helper.callback.SimpleCallback;
import com.priverel.iam.mfa.android.app.helper.bean.AuthConfig;
import com.priverel.iam.mfa.android.app.helper.bean.SilentPushHolder;
import com.priverel.iam.mfa.android.app.helper.bean.StringPair;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.helper.download.DownloadManager;
import com.priverel.iam.mfa.android.app.helper.download.DownloadRequest;
import com.priverel.iam.mfa.android.app.helper.push.PushChannels;
import com.priverel.iam.mfa.android.app.model.VersionInfo;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.version.GuideStatus;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.ui.activities.BaseActivity;
import com.priverel.iam.mfa.android.app.ui.activities.LoginWithUserNameActivity_;
import com.priverel.iam.mfa.android.app.ui.activities.WebActivity_;
import com.priverel.iam.mfa.android.sdk.otp.OtpManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 本类包含应用级到处使用的各种辅助方法。
 */
public class AppHelper {

    /**
     * 初始化认证SDK。
     *
     * @param applicationContext 启动处的Application Context。
     * @return 是否完成初始化。
     */
    public static boolean initSdk(Context applicationContext) {
        // 构建时确定的运行模式
        boolean dev = !CoreConfig.MODE_RELEASE.equals(CoreConfig.MODE);

        // 更改可运行时更改的配置
        CoreConfig.URL_REST_SERVER = CacheManager.getInstance().getString("rest_server",
                CoreConfig.URL_REST_SERVER, CacheManager.TYPE_PREFERENCES);

        // The "rest_server" preference defaults to the current value of
        // CoreConfig.URL_REST_SERVER, so without a stored override the assignment above leaves it
        // unchanged; any code that reads that field afterwards sees the override. The locator's
        // context is set before Logger.init because the logger callbacks below resolve UserSession
        // through it.
        ServiceLocator.getInstance().setContext(applicationContext);

        // 初始化日志工具
        Logger.init(applicationContext, new LoggerOption.Builder()
                .setDebug(dev).setUserDataProvider(new LoggerOption.DataProvider() {
                    // Supplies the logged-in account as the logger's user data, read fresh from
                    // UserSession on each call, so it tracks account changes after init.
                    @Override
                    public Object getData() {
                        return readAccount();
                    }

                    private String readAccount() {
                        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getAccount();
                    }
                })
                .setReportProvoder(new LoggerOption.ReportProvoder() {
                    // Plain-text reports are wrapped in a new Throwable, so both overloads reach
                    // CrashReport through the same reportException path.
                    @Override
                    public void report(Context context, String msg) {
                        reportException(context, new Throwable(msg));
                    }

                    @Override
                    public void report(Context context, Throwable t) {
                        reportException(context, t);
                    }
                }).build());

        // 设置clientApiKey
        applicationContext.getSharedPreferences("sdk_public_db", Context.MODE_PRIVATE).edit()
                .putString("clientApiKey", SecurityManager.md5(
                        getSdkAppKey(applicationContext) + applicationContext.getPackageName()))
                .commit();
        // The isStarted guard keeps a repeated initSdk call from registering the listener twice or
        // restarting the provider.
        if (!LocationProvider.getInstance().isStarted()) {
            LocationProvider.getInstance().addListener(getLocationListener());
            LocationProvider.getInstance().start(applicationContext);
        }

        // 设置推送调试模式
        PushChannels.setDebugMode(dev);

        // Marks the application ready only after every step above has run; clearSession resets it
        // to false.
        TechApplication.getInstance().isReady = true;

        // Every step before this either succeeds or throws, so a normal return is always true.
        return true;
    }


    /**
     * Tags the crash report with the current user's userApiKey before posting, so each caught
     * exception is attached to the user logged in at that moment.
     */
    private static void reportException(Context context, Throwable t) {
        // 设置用户ID
        CrashReport.setUserId(ServiceLocator.getInstance().get(UserSession.class).getUserInfo()
                .getUserApiKey());
        CrashReport.postCatchedException(t);
    }

    /**
     * Holds the single listener instance so clearSession can remove the exact object that initSdk
     * registered.
     */
    static LocationListener locationListener;


    /**
     * Lazily creates the listener once; each fix it receives is stored in GuideStatus through
     * ServiceLocator.
     */
    private static LocationListener getLocationListener() {
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocation(Location location) {
                    ServiceLocator.getInstance().get(GuideStatus.class).setLocation(location);
                }
            };
        }

        return locationListener;
    }

    /**
     * 注册推送。
     */
    public static void registerPush() {
        // Sets up the push channels on the application context; logout calls stopChannels on the
        // same context.
        PushChannels.initChannels(TechApplication.getInstance());
    }

    /**
     * 登录成功时的初始化
     */
    public static void onLoginSuccess() {
        // Marks a normal entry; logout removes this key in its finally block, so it exists only
        // while a session is active.
        CacheManager.getInstance().putString("enter_type", "enter_type_normal", CacheManager.TYPE_PREFERENCES);

        AbstractApplication application = TechApplication.getInstance();
        // OTP is initialised before the MDM login and the message pull; all three use the
        // application singleton as their context.
        OtpManager.getInstance().init(application);
        MdmApi.login(application, ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserApiKey());

        // Runs asynchronously, so onLoginSuccess returns before the sync finishes and the
        // dispatcher below starts without waiting for it.
        pullPushMessages();

        ActionDispatcher.getInstance().start();
    }

    /**
     * Syncs push messages off the caller's thread and posts a SilentPushHolder on EventBus when
     * there is anything to show, whether or not the sync succeeded.
     */
    private static void pullPushMessages() {
        new AsyncExecutor().execute(new AsyncCallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public Object onExecute() throws Exception {
                return syncMessages();
            }

            @Override
            public void onSuccess(Object obj) {
                handleCount((Integer) obj);
            }

            private void handleCount(Integer count) {
                // Notifies when the sync reported new messages or the local store already holds
                // unread visible ones. For example, a count of 0 with two NONE-state messages
                // stored still posts the event.
                if (count > 0 || hasUnreadPushMessages()) {
                    SilentPushHolder silentPushHolder = new SilentPushHolder();
                    EventBus.getDefault().post(silentPushHolder);
                }
            }

            @Override
            public void onFail(Exception ex) {
                Logger.p("fail to pull message list by login completed", ex);

                // Records the failed pull in preferences; hasPendingMessages reads this flag and
                // reports pending messages even when the local count is zero.
                CacheManager.getInstance().putBoolean("boolean_message_pull", true, CacheManager.TYPE_PREFERENCES);

                // 如果本地有数据，仍然发出通知
                if (hasUnreadPushMessages()) {
                    SilentPushHolder silentPushHolder = new SilentPushHolder();
                    EventBus.getDefault().post(silentPushHolder);
                }
            }

            private Integer syncMessages() throws Exception {
                ISDKService service = SDKServiceFactory.getInstance().getService(TechApplication.getInstance());

                return service.syncPushMessageNew();
            }
        });
    }

    /**
     * Counts the current user's messages whose type is in the visible list and whose state is NONE
     * or PROGRESSING. Any positive count means unread.
     */
    private static boolean hasUnreadPushMessages() {
        ISDKService service = SDKServiceFactory.getInstance().getService(TechApplication.getInstance());
        UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);

        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setUserId(userSession.getUserInfo().getUserId());
        param.setTypeList(AppHelper.getVisiblePushTypes());

        List<PushMessageState> filter = new ArrayList<>();
        filter.add(PushMessageState.NONE);
        filter.add(PushMessageState.PROGRESSING);
        param.setStateList(filter);

        return service.findPushMessageCount(param) > 0;
    }

    /**
     * True if a failed login pull was recorded or unread visible messages exist. The stored flag
     * is checked first, so the count query runs only when the flag is false.
     */
    public static boolean hasPendingMessages() {
        return CacheManager.getInstance().getBoolean("boolean_message_pull",
                false, CacheManager.TYPE_PREFERENCES) || hasUnreadPushMessages();
    }

    /**
     * 返回用于向用户展示的推送消息类型。
     *
     * @return 展示的推送消息类型列表。
     */
    public static List<PushMessageType> getVisiblePushTypes() {
        // Builds a new mutable list of every PushMessageType, then removes the device-management
        // and MFA_START types. Callers get their own copy each time and may change it.
        List<PushMessageType> types = new ArrayList<>();
        types.addAll(Arrays.asList(PushMessageType.values()));

        types.remove(PushMessageType.DeviceLock);
        types.remove(PushMessageType.EraseDevice);
        types.remove(PushMessageType.InstallApplication);
        types.remove(PushMessageType.RemoveApplication);
        types.remove(PushMessageType.DeleteData);
        types.remove(PushMessageType.MDM);
        types.remove(PushMessageType.MFA_START);

        return types;
    }

    /**
     * 确认指定类型的PushMessage是否在指定的显示列表内。
     *
     * @param type       PushMessage类型。
     * @param typeFilter PushMessage类型过滤器。
     * @return 是否在过滤器内。
     */
    public static boolean containsPushType(PushMessageType type, List<PushMessageType> typeFilter) {
        // A null type or an empty or null filter yields false. Because enum constants are
        // singletons, comparing with == is equivalent to equals.
        if (type == null || CollectionUtils.isEmpty(typeFilter)) {
            return false;
        }

        for (PushMessageType pushType : typeFilter) {
            if (pushType == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * 退出登录。
     *
     * @param remote 是否要向服务器端发起退出请求。
     */
    public static void logout(boolean remote) {
        // 停止推送
        PushChannels.stopChannels(TechApplication.getInstance());

        // Push channels are stopped before this block, so they are shut down even if the MDM
        // logoff or the session logout throws.
        UserSession userSession = ServiceLocator.getInstance().get(UserSession.class);
        // If MdmApi.logoff throws, userSession.logout is skipped; the exception is only logged and
        // does not reach the caller.
        try {
            MdmApi.logoff(TechApplication.getInstance(), userSession.getUserInfo().getUserApiKey());
            userSession.logout(remote);
        } catch (Exception ex) {
            Logger.p("fail to logoff", ex);
        } finally {
            // Runs on success and failure alike, so the "enter_type" marker written by
            // onLoginSuccess is always cleared.
            CacheManager.getInstance().remove("enter_type", CacheManager.TYPE_PREFERENCES);
        }
    }

    /**
     * Cleanup current session.
     * */
    public static void clearSession() {
        // Removes the listener before stopping the provider, so no further location callback
        // reaches GuideStatus through the locator, which is cleaned up next.
        if (locationListener != null) {
            LocationProvider.getInstance().removeListener(locationListener);
        }
        LocationProvider.getInstance().stop();
        // After this, ServiceLocator lookups such as UserSession no longer return the old
        // session's services, so any later user lookup depends on a fresh setup.
        ServiceLocator.getInstance().cleanup();
        CacheManager.getInstance().clear(CacheManager.TYPE_MEMORY);
        CacheManager.getInstance().clearCaches();

        // Undoes the flag set by initSdk, marking the SDK state as no longer ready.
        TechApplication.getInstance().isReady = false;
    }

    /**
     * 清理当前会话，并关闭当前所有Activity。
     */
    public static void logoutAndExit() {

        // Clears session state before closing activities, so code running as the activities finish
        // already sees the cleared state.
        clearSession();

        // 关闭所有Activity
        finishAllActivities();

    }

    /**
     * 关闭所有Activity。
     */
    public static void finishAllActivities() {
        List<Activity> activities = TechApplication.getInstance().getActivities();
        // A null or empty activity list returns without doing anything.
        if (CollectionUtils.isEmpty(activities)) {
            return;
        }

        // 关闭所有Activity
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 通过资源ID获得资源字符串。
     *
     * @param resourceId 资源ID
     * @return 若resourceId大于0，返回资源字符串；否则返回null。
     */
    public static String getStringResource(int resourceId) {
        // IDs of zero or below return null instead of reaching getString. Callers passing the
        // result to String.format must supply a valid ID.
        return resourceId > 0 ? TechApplication.getInstance().getString(resourceId) : null;
    }

    /**
     * 显示操作结果性提示。
     *
     * @param resId 提示文字ID
     */
    public static void showShortToast(int resId) {
        // Both overloads show a short toast centred on screen with zero offsets, using the
        // application context so no activity is needed.
        ToastUtils.showShortCenterToast(TechApplication.getInstance(), resId, 0, 0);
    }

    /**
     * 显示操作结果性提示。
     *
     * @param msg 提示文本
     */
    public static void showShortToast(CharSequence msg) {
        ToastUtils.showShortCenterToast(TechApplication.getInstance(), msg, 0, 0);
    }

    /**
     * 显示或隐藏View，带动画效果。
     *
     * @param container View
     * @param visible   是否显示
     * @param animated  是否显示动画。
     */
    public static void setVisibleAnimated(View container, boolean visible, boolean animated) {
        if (container == null) {
            return;
        }

        // Without animation the view becomes GONE instead of INVISIBLE, so it gives up its layout
        // space. With animation, ViewAnimator is given 200 for both expand and collapse.
        if (!animated) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            ViewAnimator.expandView(container, 200);
        } else {
            ViewAnimator.collapseView(container, 200);
        }
    }

    /**
     * 获取用户账号。
     *
     * @return User account.
     */
    public static String getAccount() {
        // Like getDisplayName, this reads through the current UserSession and depends on an active
        // session in ServiceLocator.
        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getAccount();
    }

    /**
     * 获取用户名（全称）。
     *
     * @return Full display name of current user.
     */
    public static String getDisplayName() {
        return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getDisplayName();
    }

    /**
     * 获得用户名的头像（用户名) 如果用户名由纯英文组成，那么取用户名的前两个字母 如果用户名由数字或者中文组成，如果长度大于2，取后两个，如果小于或等于2，全部采用
     * 如果用户名由英文字和空格和英文字组成，则取这个两个字母的首字母，比如Zhang San ，取ZS
     *
     * @param dispName 用户名
     * @return 头像中的两个字母
     */
    public static String getAvatarInitials(String dispName) {

        if (TextUtils.isEmpty(dispName)) {
            return "";
        }

        // Only the length of the trimmed text is checked. Names of two characters or fewer, such
        // as "李四" or "Al", are returned unchanged.
        dispName = dispName.trim();

        // 用户英文名
        if (dispName.length() > 2) {
            // 如果是纯英文，只显示2个字母
            if (matchesRegex(dispName, "^[A-Za-z]+$")) {
                // Letters only and longer than two characters: the first two are kept, so "Alice"
                // becomes "Al".
                dispName = dispName.substring(0, 2);
            } else if (matchesRegex(dispName, "^[A-Za-z]+\\s{1}[A-Za-z]*$")) {
                // Two letter groups separated by one whitespace character: the initial of each
                // part is taken, so "Zhang San" becomes "ZS". Splitting on a literal space assumes
                // the matched whitespace is a space.
                dispName = dispName.split(" ")[0].charAt(0) + "" + dispName.split(" ")[1].charAt(0);
            } else {
                // Any other name longer than two characters keeps its last two characters, so
                // "张三丰" becomes "三丰" and "abc123" becomes "23".
                dispName = dispName.substring(dispName.length() - 2);
            }
        }

        return dispName;
    }

    /**
     * 头像用户名设置。
     *
     * @param tvName     用户名显示控件。
     * @param imageNameV 头像用户名显示控件。
     */
    public static void showUserName(final TextView tvName, final CircleTextImageView imageNameV) {
        new AsyncExecutor().execute(new AsyncCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object onExecute() throws Exception {
                // Reads the display name off the caller's thread and passes it to showName. An
                // empty name leaves both views as they were.
                return readDisplayName();
            }

            @Override
            public void onSuccess(Object obj) {
                showName((String) obj);
            }

            private void showName(String fullName) {
                if (!TextUtils.isEmpty(fullName)) {
                    // 显示登录用户和avatar
                    String text = String.format(getStringResource(R.string.label_login_name), fullName);
                    tvName.setText(text);
                    imageNameV.setText(AppHelper.getAvatarInitials(fullName));
                }
            }

            @Override
            public void onFail(Exception ex) {
                // Non-BizException failures are wrapped so ErrorHandler always gets a
                // BizException, with user notification turned off so a failed name load stays
                // silent.
                BizException be = ex instanceof BizException ? (BizException) ex : new BizException(ex);

                be.setNeedNotify(false);
                ErrorHandler.reportError("fail to load username", be);
            }

            private String readDisplayName() throws Exception {
                return ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getDisplayName();
            }
        });
    }

    private static boolean matchesRegex(String srcText, String regex) {
        // The pattern is compiled again on every call. matches() requires the whole string to
        // match, so the anchors in the callers' regexes are redundant but harmless.
        Pattern pattern = Pattern.compile(regex);

        return pattern.matcher(srcText).matches();

    }

    /**
     * 掩码显示。
     *
     * @param phone 掩码前的源。
     * @return 掩码后的结果。
     */
    public static String maskPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }

        // For "+86" numbers whose remainder passes PhoneValidator, indexes 0–5 ("+86" plus three
        // digits) and 10–13 are kept. For a 14-character "+8613812345678" this gives
        // "+86138****5678". A bare number keeps indexes 0–2 and 7–10, so "13812345678" gives
        // "138****5678".
        if (phone.startsWith("+86") && PhoneValidator.isMobileNumber(phone.substring(3))) {
            phone = phone.substring(0, 6) + "****" + phone.substring(10, 14);
        } else if (PhoneValidator.isMobileNumber(phone)) {
            // A number that fails both checks is returned unmasked.
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }

        return phone;
    }

    public static String stripCountryCode(String phone) {
        // The "+86" prefix is stripped only when what follows passes PhoneValidator; any other
        // input comes back unchanged.
        if (phone.startsWith("+86") && PhoneValidator.isMobileNumber(phone.substring(3))) {
            phone = phone.substring(3);
        }

        return phone;
    }

    /**
     * 打开网页。
     *
     * @param title    页面标题
     * @param url      页面地址。
     * @param closable 是否显示关闭按钮。
     */
    public static void openWebPage(Context context, String title, String url, boolean closable) {
        // The bundle keys "title", "url" and "show_close" are what WebActivity_ reads, so they
        // must match that activity's extras.
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("url", url);
        params.putBoolean("show_close", closable);

        RedirectUtils.goActivity(context, WebActivity_.class, params);
    }

    /**
     * 打开用户协议。
     */
    public static void openUserProtocol(Context context) {
        String server = CacheManager.getInstance().getString("rest_server",
                CoreConfig.URL_REST_SERVER, CacheManager.TYPE_PREFERENCES);
        int pos = server.lastIndexOf("/");
        if (pos > 6) {
            server = server.substring(0, pos);
        }

        String url = server + "/mobile/protocal.html";
        openWebPage(context, context.getString(R.string.label_user_protocol), url, false);
    }

    /**
     * 检测更新。
     *
     * @param context     应用上下文
     * @param versionInfo 版本信息。
     */
    public static void checkUpdate(final Context context, final VersionInfo versionInfo) {
        // The context must be a BaseActivity, because it is cast here. A null context, or an
        // activity being destroyed, skips the dialog entirely.
        if (context == null || ((BaseActivity) context).isDestroying()) {
            return;
        }

        showUpdateDialog(((BaseActivity) context), versionInfo, new Task() {
            @Override
            public void execute() {
                startDownload(versionInfo, context);
            }
        });
    }

    /**
     * Builds a download for the new app package, keyed by its versionCode and named after the app
     * label. The package hash is passed as the checksum to verify against.
     */
    private static void startDownload(VersionInfo versionInfo, Context context) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(versionInfo.getAddress());
        request.setId(versionInfo.getVersionCode());
        request.setFileName(context.getString(R.string.app_name));
        // Resumable downloads are enabled only for mandatory updates.
        request.setResumable(versionInfo.isMandatoryUpdate());
        request.setChecksum(versionInfo.getPackageHashCode());
        request.setPackageName(context.getPackageName());
        request.setUserId(ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId());

        DownloadManager.getInstance().startDownload(request);
    }

    private static void showUpdateDialog(BaseActivity activity, final VersionInfo versionInfo, Task task) {
        // 显示版本更新日志
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(getStringResource(R.string.label_update_version),
                versionInfo.getVersion()));
        sb.append("\n\n");
        sb.append(getStringResource(R.string.label_update_content));
        sb.append("\n");
        // Numbers each fix from 1 and puts a newline between entries but not after the last, so
        // ["A","B"] becomes "1. A\n2. B".
        for (int i = 0; i < versionInfo.getFixlist().length; i++) {
            sb.append((i + 1) + ". ");
            sb.append(versionInfo.getFixlist()[i]);
            if (i < (versionInfo.getFixlist().length - 1)) {
                sb.append("\n");
            }
        }

        // A mandatory update gets a single confirm button that runs the download task. An optional
        // one adds a cancel button with no action.
        DialogHelper helper = DialogHelper.getInstance();
        // 强制升级时只有确认按钮，否则为建议升级
        activity.showDialog(versionInfo.isMandatoryUpdate()
                ? helper.createSureDialogWithText(activity,
                        versionInfo.getInfo(), sb.toString(),
                        Gravity.LEFT, false,
                        R.string.label_update_yes,
                        task)
                : helper.createSureCancelDialogWithRes(activity,
                        versionInfo.getInfo(), sb.toString(), Gravity.LEFT, false,
                        R.string.label_update_no, null,
                        R.string.label_update_yes, task));
    }

    /**
     * 兼容状态栏。
     *
     * @param toolbar Activity里使用的Toolbar
     */
    public static void adjustToolbarForStatusBar(Toolbar toolbar) {
        // The toolbar's parent must be a RelativeLayout, because of this cast. The top margin is
        // set to the status-bar height and the background resource is cleared with 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = HardwareUtils.getStatusBarHeight(TechApplication.getInstance());
        toolbar.setLayoutParams(params);
        toolbar.setBackgroundResource(0);
    }

    /**
     * Reads DALTALIX_APPKEY from the manifest meta-data. Any failure, including a missing
     * meta-data bundle, is swallowed and yields null.
     */
    private static String getSdkAppKey(Context context) {
        String appkey = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appkey = applicationInfo.metaData.getString("DALTALIX_APPKEY");
        } catch (Throwable t) {
        }

        return appkey;
    }

    /**
     * 获得讯飞识别appid。
     *
     * @param context
     */
    public static String getIflytekAppId(Context context) {
        // Delegates to getMetaData, so a missing or unreadable IFLYTEK_APPID entry returns null.
        return getMetaData(context, "IFLYTEK_APPID");
    }

    /**
     * 比较已安装版本与服务端版本号，未安装或版本过低时下载安装，否则通过包名启动应用。
     *
     * @param appInfo
     */
    public static void launchOrDownloadApp(AppManagerInfo appInfo) {
        String packageName = appInfo.getCode();
        PackageInfo installedPack = HardwareUtils.getPackageInstalled(TechApplication.getInstance(), packageName);
        // Downloads when the package is not installed or its versionCode is lower than the
        // server's, and launches it by package name otherwise. For example, installed 5 against
        // server 6 downloads, while 6 against 6 launches.
        if (installedPack == null || installedPack.versionCode < appInfo.getVersionCode()) {
            // 启动downLoad
            DownloadRequest request = new DownloadRequest();
            request.setUserId(ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId());
            request.setId(appInfo.getVersionCode());
            request.setPackageName(appInfo.getCode());
            request.setFileName(appInfo.getName());
            request.setUrl(appInfo.getPackUrl());
            DownloadManager.getInstance().startDownload(request);
        } else {
            // 进行包名启动
            if (!HardwareUtils.startAppByPackageName(TechApplication.getInstance(), packageName)) {
                // 启动失败
                showShortToast(String.format(getStringResource(R.string.msg_start_app_fail), appInfo.getName()));
            }
        }
    }

    /**
     * 获取应用程序Metadata标签内容。
     *
     * @param context 应用上下文
     * @param name    标签在AndroidManifest.xml中定义的名称
     * @return 指定的标签内容
     */
    public static String getMetaData(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Guards against a null ApplicationInfo or meta-data bundle; any other failure is
            // caught and also returns null.
            if (info != null && info.metaData != null) {
                value = info.metaData.getString(name);
            }
        } catch (Exception ignored) {

        }

        return value;
    }

    /**
     * 获取身份认证Item Info对象
     *
     * @return AuthConfig对象的数组
     */
    public static AuthConfig[] getMfaMethodItems() {
        // Returns a new array on each call, in the display order fingerprint, voice, face, mobile
        // click, password. Each entry uses the same drawable for both icon slots.
        return new AuthConfig[]{
                new AuthConfig(MfaMethod.FINGERPRINT, R.drawable.ic_biological_finger,
                        R.drawable.ic_biological_finger, R.string.label_biological_finger),
                new AuthConfig(MfaMethod.VOICE, R.drawable.ic_biological_voice,
                        R.drawable.ic_biological_voice, R.string.label_biological_voice),
                new AuthConfig(MfaMethod.FACE, R.drawable.ic_biological_face,
                        R.drawable.ic_biological_face, R.string.label_biological_face),
                new AuthConfig(MfaMethod.MOBILECLICK, R.drawable.ic_confirm,
                        R.drawable.ic_confirm, R.string.label_mobileclick),
                new AuthConfig(MfaMethod.NATIVEPASS, R.drawable.ic_passwordverify_setting,
                        R.drawable.ic_passwordverify_setting, R.string.label_password_verify)
        };
    }

    /**
     * 退出登录。
     *
     * @param remote      退出时是否向服务端发起请求。
     * @param initAccount 指定首次进入的账号显示内容。
     * @param initPass    指定首次进入的密码显示内容。
     * @param extras      以启动模式进入LoginActivity之后，执行的操作序列
     */
    public static void logoutThen(boolean remote,
                                  final String initAccount,
                                  final String initPass,
                                  final SimpleCallback... extras) {
        Activity currentActivity = TechApplication.getInstance().getTopActivity();
        // The remote logout runs asynchronously only when the network is up and an activity is on
        // top, and that activity must be a BaseActivity because of the cast. In every other case
        // the logout is local and synchronous.
        if (remote && HardwareUtils.isNetworkAvailable(TechApplication.getInstance()) && currentActivity != null) {
            final BaseActivity baseActivity = (BaseActivity) currentActivity;

            // 退出登录流程
            new AsyncExecutor().execute(new AsyncCallBack() {
                @Override
                public void onPreExecute() {
                    baseActivity.showMessageRes(R.string.msg_logoffing);
                }

                @Override
                public Object onExecute() throws Exception {
                    // Runs logout(true) off the caller's thread; its null return only signals
                    // completion, and onLogoutDone ignores the value.
                    return doLogout();
                }

                @Override
                public void onSuccess(Object obj) {
                    onLogoutDone((String) obj);
                }

                private void onLogoutDone(String result) {
                    baseActivity.dismissDialog();
                    navigateToLogin(initAccount, initPass, extras);
                }

                @Override
                public void onFail(Exception ex) {
                    // A failed remote logout still dismisses the progress dialog and goes to
                    // login, so the user always ends up on the login screen.
                    Logger.p("fail to logoff", ex);

                    baseActivity.dismissDialog();

                    navigateToLogin(initAccount, initPass, extras);
                }

                private String doLogout() throws Exception {
                    logout(true);
                    return null;
                }
            });
        } else {
            // Skips the server request, but push channels, MDM logoff and the local session logout
            // still run through logout.
            logout(false);
            navigateToLogin(initAccount, initPass, extras);
        }
    }

    /**
     * Convenience overload that leaves the login fields without initial account or password
     * values.
     */
    public static void logoutThen(boolean remote, final SimpleCallback... extras) {
        logoutThen(remote, null, null, extras);
    }

    private static void navigateToLogin(String initAccount, String initPass, SimpleCallback... extras) {
        // 跳转到登录页
        StringPair pair = new StringPair();
        pair.first = initAccount;
        pair.second = initPass;
        // Posts the initial account and password on EventBus before the login activity starts, so
        // a subscriber can fill the login fields; either value may be null.
        EventBus.getDefault().post(pair);

        Intent intent = new Intent(TechApplication.getInstance(), LoginWithUserNameActivity_.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TechApplication.getInstance().startActivity(intent);
        // Finishes the activities the application has tracked, which drops the previous screens
        // from the back stack behind login.
        finishAllActivities();

        // The extra callbacks run one by one in the order given, after the login activity has been
        // requested; a null varargs array is skipped.
        if (extras != null) {
            for (SimpleCallback task : extras) {
                task.onDone();
            }
        }
    }

    /**
     * 计算文件的SHA1值，没有任何优化。
     *
     * @param path 文件路径
     * @return 如果成功返回文件哈希值，否则返回空字符串
     */
    public static String getFileSha1(String path) {
        FileInputStream in = null;
        String value;
        try {
            // Hashes the file in 1024-byte chunks. Any failure, including a missing file or an
            // unavailable algorithm, prints the stack trace and returns "".
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte buffer[] = new byte[1024];
            int len;
            in = new FileInputStream(new File(path));
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            // Signum 1 makes the 20-byte digest a non-negative number. "%040x" then zero-pads it
            // to 40 hex digits, so a digest with leading zero bytes keeps its full width.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            value = String.format("%040x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        } finally {
            if (in != null) {
                try {
                    // Closing in the finally block releases the stream on every path, including
                    // the early return from the catch block; a failure to close is only printed.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }
}
