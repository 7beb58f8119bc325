/*
 * Schedules runtime checks on the main looper every five minutes and runs each one on a background
 * TaskRunner. Every run is a chain that starts with ExchangeTask, followed by either
 * ThirdPartyCheckTask for all apps or AppRuntimeTask for one target. Each run gets an Environment
 * that records the stop counter when the run is created and reports cancelled once a later stop
 * bumps it. The list of apps that used the SDK is read from the persistent cache by every step
 * here. It is also used to send every listed app a force-close message when the user is not logged
 * in or the device manager is off.
 */
package com.daltalix.sdk.mdm.work.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.core.biz.entity.AppAccessInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheInfo;
import com.daltalix.sdk.core.biz.entity.PersistCacheKey;
import com.daltalix.sdk.core.biz.entity.runtime.AppRunCheckRequestDTO;
import com.daltalix.sdk.core.biz.entity.runtime.AppRunCheckResponseDTO;
import com.daltalix.sdk.core.biz.entity.runtime.CheckResult;
import com.daltalix.sdk.core.biz.entity.runtime.ExchangeRequestDTO;
import com.daltalix.sdk.core.biz.entity.runtime.ExchangeResponseDTO;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.task.Task;
import com.daltalix.sdk.core.task.TaskCallback;
import com.daltalix.sdk.core.task.TaskRunner;
import com.daltalix.sdk.core.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the runtime checks of the apps that use the SDK: each run first exchanges with the server (uploads the
 * results not uploaded yet, stores the strategies it answers), then checks the apps, which ends in an
 * AccessNotifier message to an app whose strategy does not permit it.
 */
public class MdmRuntimeManager {

    /**
     * Five minutes: 5 × 60 × 1000 = 300000 ms between one run being scheduled and the next.
     */
    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000;

    private final Context context;
    /**
     * Bound to the main looper, so scheduling happens on the main thread while the check itself
     * runs on the TaskRunner.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // a stop cancels the runs that started before it
    private volatile int generation;
    /**
     * Guarded by this object's lock through start and stop. It keeps a repeated start from posting
     * the periodic task twice.
     */
    private boolean started;

    private final Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            // runChecks only builds the chain and hands it to a background runner. The next run is
            // posted without waiting for this one, so runs can overlap if one takes longer than
            // the interval.
            runChecks(null);
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public MdmRuntimeManager(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            // The first run is posted at once; later runs come from the task reposting itself.
            handler.post(periodicCheck);
        }
    }

    public synchronized void stop() {
        started = false;
        // Bumping the counter makes every Environment created earlier report cancelled, including
        // runs already on background threads. Runs created after this line are not affected.
        generation++;
        handler.removeCallbacks(periodicCheck);
    }

    public void notifyNotLoggedIn() {
        closeAccessedApps("请先登录后再使用");
    }

    public void notifyMdmDisabled() {
        closeAccessedApps("设备管理器未激活，请激活后再使用");
    }

    /**
     * one run for the given app only.
     */
    public void checkAccessAsync(AppAccessInfo accessInfo) {
        // Runs even while the manager is stopped, because started is not checked. Only a stop that
        // comes after this call cancels the run.
        runChecks(accessInfo);
    }

    private void runChecks(AppAccessInfo target) {
        // The Environment records the counter now, so only a stop after this line cancels this
        // run.
        Environment environment = new Environment(generation);
        // With no target every app is checked. With a target only that app's runtime task follows
        // the exchange.
        RuntimeCheck check = target == null
                ? new ThirdPartyCheckTask(environment, null)
                : new AppRuntimeTask(environment, null, target);
        // The check is handed to the exchange as its next step, so the chain begins with the
        // exchange.
        final RuntimeCheck chain = new ExchangeTask(environment, check, target);
        new TaskRunner().execute(new Task<Void>() {
            @Override
            public Void call() {
                chain.run();
                return null;
            }
        }, new TaskCallback<Void>() {
            @Override
            public void onFail(Exception error) {
                // Only the failure is logged. Nothing retries until the next periodic run.
                Logger.p("fail to run the runtime check", error);
            }
        });
    }

    private void closeAccessedApps(String description) {
        // Reads the list on the calling thread and sends each app a close message with the same
        // description. A missing or unreadable list sends nothing.
        for (AppAccessInfo accessInfo : readAccessedApps(getService())) {
            AccessNotifier.AccessMessage msg = new AccessNotifier.AccessMessage();
            msg.setAction(AccessNotifier.AccessAction.FORCE_CLOSE);
            msg.setDescription(description);
            AccessNotifier.sendAccessMessage(context, accessInfo, msg);
        }
    }

    private List<AppAccessInfo> readAccessedApps(ISDKService service) {
        PersistCacheInfo cacheInfo = service.queryCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED);
        try {
            if (cacheInfo != null) {
                // The list is stored as JSON under APP_THIRDPARTY_ACCESSED. A parse failure is
                // logged and treated like no list, and a fresh empty list is returned in that
                // case.
                return GsonUtils.fromJson(cacheInfo.getValue(), new TypeToken<List<AppAccessInfo>>() {});
            }
        } catch (Exception e) {
            Logger.p("fail to find from db for third party apps", e);
        }
        return new ArrayList<>();
    }

    private ISDKService getService() {
        return SDKServiceFactory.getInstance().getService(context);
    }

    private class Environment extends TaskContext {
        private final int startGeneration;

        Environment(int startGeneration) {
            this.startGeneration = startGeneration;
        }

        @Override
        public boolean isCancelled() {
            // True once stop has run after this environment was made. The counter is volatile, so
            // background threads see the change.
            return startGeneration != generation;
        }

        @Override
        public TaskContext.TaskCallback getFinishCallback() {
            return new TaskContext.TaskCallback() {
                @Override
                public void run() {
                    Logger.d("runtime check finished");
                }
            };
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    /**
     * uploads the check results not uploaded yet and stores what the server answers: each app's strategy under
     * RUNTIME_CHECK_APP (flag = its api key), the organisation under RUNTIME_CHECK_PERSONAL (flag = user api key);
     * an app that the server knows is marked NORMAL.
     */
    private class ExchangeTask extends BaseTask {
        private final AppAccessInfo target;

        ExchangeTask(TaskContext environment, RuntimeCheck next, AppAccessInfo target) {
            super(environment, next);
            this.target = target;
        }

        @Override
        protected void doExecute() {
            try {
                // Any failure, including a network error or a null response, is logged here and
                // not rethrown.
                exchange();
            } catch (Exception e) {
                Logger.p("fail to exchange the runtime check data with the server", e);
            }
        }

        private void exchange() throws Exception {
            ISDKService service = getService();
            String userApiKey = getUserApiKey();
            List<AppAccessInfo> accessedApps = readAccessedApps(service);
            // apps is a new list over the same AppAccessInfo objects, so marking one of them also
            // changes accessedApps, which is written back at the end. The target is added only to
            // apps, so this step never saves its status in the stored list.
            List<AppAccessInfo> apps = new ArrayList<>(accessedApps);
            if (target != null && find(apps, target.getApiKey()) == null) {
                apps.add(target);
            }

            List<AppRunCheckRequestDTO> requests = new ArrayList<>();
            // Every app gets a request carrying its last strategy id and version, whether or not
            // it has results waiting.
            for (AppAccessInfo app : apps) {
                requests.add(buildRequest(service, app, userApiKey));
            }
            ExchangeRequestDTO request = new ExchangeRequestDTO();
            request.setAppRunCheckRequestDTOs(requests);
            // If this call throws, the steps below are skipped, so unsent results stay cached for
            // the next run.
            ExchangeResponseDTO response = service.exchangeRuntime(request);

            for (AppAccessInfo app : apps) {
                // Results are deleted only after the server has answered. The flag is the app key
                // followed by the user key, e.g. "A1" + "U9" gives "A1U9", the same flag
                // buildRequest reads.
                service.deleteCache(PersistCacheKey.RUNTIME_CHECK_RESULT_NOT_UPLOAD, app.getApiKey() + userApiKey);
            }
            if (response.getOrgInfo() != null) {
                replaceCache(service, PersistCacheKey.RUNTIME_CHECK_PERSONAL, userApiKey, GsonUtils.toJson(response.getOrgInfo()));
            }
            if (response.getAppRunCheckResponseDTOs() != null) {
                for (AppRunCheckResponseDTO appResponse : response.getAppRunCheckResponseDTOs()) {
                    // The whole answer for the app is stored, error or not, replacing the earlier
                    // entry. The next buildRequest then sends this strategy's id and version.
                    replaceCache(service, PersistCacheKey.RUNTIME_CHECK_APP, appResponse.getClientApiKey(), GsonUtils.toJson(appResponse));
                    // An answer with no error code marks the app NORMAL. An app whose answer
                    // carries an error keeps its current status.
                    if (appResponse.getErrorCode() == null) {
                        markNormal(find(apps, appResponse.getClientApiKey()));
                        // When the target was not in the stored list, find has already returned
                        // the added target. When it was, find returned the stored object, so the
                        // caller's target object is marked here as well.
                        if (target != null && TextUtils.equals(target.getApiKey(), appResponse.getClientApiKey())) {
                            markNormal(target);
                        }
                    }
                }
            }
            // An empty stored list is not written back, so a run for a target alone never creates
            // the list.
            if (!accessedApps.isEmpty()) {
                service.updateCacheForKey(PersistCacheKey.APP_THIRDPARTY_ACCESSED, GsonUtils.toJson(accessedApps));
            }
        }

        private void markNormal(AppAccessInfo app) {
            if (app != null) {
                app.setStatus(AppAccessInfo.AppAccessStatus.NORMAL);
            }
        }

        private AppRunCheckRequestDTO buildRequest(ISDKService service, AppAccessInfo app, String userApiKey) throws Exception {
            AppRunCheckRequestDTO request = new AppRunCheckRequestDTO();
            request.setClientApiKey(app.getApiKey());
            // The last stored answer tells which strategy the device already has. An answer with
            // no strategy leaves id and version unset.
            PersistCacheInfo appCache = service.queryCache(PersistCacheKey.RUNTIME_CHECK_APP, app.getApiKey());
            if (appCache != null) {
                AppRunCheckResponseDTO last = GsonUtils.fromJson(appCache.getValue(), AppRunCheckResponseDTO.class);
                if (last.getRunStrategy() != null) {
                    request.setRunStrategyId(last.getRunStrategy().getId());
                    request.setRunStrategyVersion(last.getRunStrategy().getVersion());
                }
            }
            PersistCacheInfo results = service.queryCache(PersistCacheKey.RUNTIME_CHECK_RESULT_NOT_UPLOAD, app.getApiKey() + userApiKey);
            if (results != null) {
                request.setCheckResults(GsonUtils.fromJson(results.getValue(), new TypeToken<List<CheckResult>>() {}));
            }
            return request;
        }

        private void replaceCache(ISDKService service, PersistCacheKey key, String flag, String value) {
            // Deleting before saving keeps one entry per key and flag.
            service.deleteCache(key, flag);
            PersistCacheInfo cacheInfo = new PersistCacheInfo();
            cacheInfo.setKey(key);
            cacheInfo.setFlag(flag);
            cacheInfo.setValue(value);
            service.saveCache(cacheInfo);
        }

        private AppAccessInfo find(List<AppAccessInfo> apps, String apiKey) {
            for (AppAccessInfo app : apps) {
                if (TextUtils.equals(apiKey, app.getApiKey())) {
                    return app;
                }
            }
            return null;
        }
    }
}
