/*
 * Lists the user's pending MFA requests and drives their verification. While the fragment is in
 * the foreground, a timer refreshes the list every 10 seconds. Each refresh runs fetchRecords on
 * an AsyncExecutor, and onSuccess passes the result to showRecords, which filters it, rebuilds the
 * adapter and opens the verify screen for the first record. Rows are removed by a swipe delete,
 * which waits for the server, or by a verified-record event, which removes the row at once. The
 * records list, the adapter and userId are shared by polling, deletes and the event handlers, and
 * EventBus events start and stop the polling.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.SDKError;
import com.daltalix.sdk.core.biz.entity.MfaRecord;
import com.daltalix.sdk.core.biz.entity.MfaRecordPriority;
import com.daltalix.sdk.core.biz.entity.PushMessageType;
import com.daltalix.sdk.core.biz.entity.params.RequestQueryParam;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.exception.BizException;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.NetWorkUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.TechApplication;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.recycler.RecyclerAdapter;
import com.priverel.iam.mfa.android.app.core.recycler.decoration.RecyclerLinearHorItemDecoration;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.SwipeItemBinder;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.SwipeItemInflater;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.SwipeRecyclerView;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeItemLayout;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeMenuHolder;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenu;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenuItem;
import com.priverel.iam.mfa.android.app.helper.bean.AlertPushHolder;
import com.priverel.iam.mfa.android.app.helper.bean.MfaRecordHolder;
import com.priverel.iam.mfa.android.app.helper.bean.MfaRecordWrapper;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayBackgroundEvent;
import com.priverel.iam.mfa.android.app.helper.bean.AppDisplayForegroundEvent;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ActionDispatcher;
import com.priverel.iam.mfa.android.app.helper.PeriodicTimer;
import com.priverel.iam.mfa.android.app.helper.MfaHelper;
import com.priverel.iam.mfa.android.app.helper.mfa.MfaHandler;
import com.priverel.iam.mfa.android.app.ui.activities.StrongVerifyActivity;
import com.priverel.iam.mfa.android.app.ui.activities.StrongVerifyActivity_;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestListFragment extends LazyFragment implements AsyncCallBack {
  /**
   * Bundle key under which openVerifyScreen passes the record to the verify activity.
   */
  public static final String MESSAGE_KEY = "MESSAGE_KEY";

  private SwipeRecyclerView recyclerView;
  /**
   * This list is replaced on every successful poll. Code that removes rows must therefore look a
   * record up again by request id instead of holding an index.
   */
  private List<MfaRecord> records = new ArrayList<>();
  private MfaRecordAdapter adapter;
  private String userId;
  /**
   * A single executor is reused for polling, so at most one list fetch is in flight at a time.
   */
  private AsyncExecutor asyncExecutor;
  private PeriodicTimer refreshTimer;

  private View emptyView;
  private View noNetView;

  @Override
  protected void onCreateViewLazy(Bundle savedInstanceState) {
    super.onCreateViewLazy(savedInstanceState);
    setContentView(R.layout.frag_request_list);
    emptyView = findViewById(R.id.ll_empty);
    noNetView = findViewById(R.id.ll_no_net);
    recyclerView = (SwipeRecyclerView) findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    recyclerView.addItemDecoration(new RecyclerLinearHorItemDecoration.Builder(getApplicationContext()).setDrawable(R.drawable.bg_divider_request).setColor(getResources().getColor(R.color.bg_item_light)).setSize(1).build());
  }

  public void refreshRecords() {
    // A network type of zero or less is treated as no network. In that case nothing is fetched and
    // the no-network view is shown.
    if (NetWorkUtils.getAPNType(getApplicationContext()) <= 0) {
      showNoNet();
      return;
    }
    hideNoNet();
    //get user id from current user
    UserSession user = ServiceLocator.getInstance().get(UserSession.class);
    // userId is refreshed before each fetch, and both fetchRecords and deleteRemote read it.
    userId = user.getUserInfo().getUserId();
    // The first call creates the executor. Later calls are skipped while a fetch is still running,
    // so overlapping timer ticks do not stack up requests.
    if (asyncExecutor == null) {
      asyncExecutor = new AsyncExecutor();
      asyncExecutor.execute(this);
    } else if (!asyncExecutor.isExecuting()) {
      asyncExecutor.execute(this);
    }
  }

  private void showEmpty() {
    emptyView.setVisibility(View.VISIBLE);
  }

  private void hideEmpty() {
    emptyView.setVisibility(View.GONE);
  }

  private void showNoNet() {
    // The visibility change is posted to the view rather than applied directly, because
    // refreshRecords is also called from the polling TimerTask.
    noNetView.post(new Runnable() {
      @Override
      public void run() {
        noNetView.setVisibility(View.VISIBLE);
      }
    });
  }

  private void hideNoNet() {
    noNetView.post(new Runnable() {
      @Override
      public void run() {
        noNetView.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Records are matched by request id. Nothing happens if no record matches or before the first
   * load has created the adapter.
   */
  public void deleteRecord(MfaRecord record, boolean remote) {
    final int index = indexOfRecord(record);
    if (index < 0) {
      return;
    }
    // The target is fixed here. The remote success callback finds its row again, as a poll may
    // have replaced the list and the adapter meanwhile.
    final MfaRecord target = records.get(index);
    if (remote) {
      // Without a network the delete is abandoned after a toast, and the row stays in the list.
      if (NetWorkUtils.getAPNType(getApplicationContext()) <= 0) {
        AppHelper.showShortToast(R.string.msg_no_net);
        return;
      }
      new AsyncExecutor().execute(new AsyncCallBack() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Object onExecute() throws Exception {
          return deleteRemote();
        }

        @Override
        public void onSuccess(Object data) {
          onDeleted((Void) data);
        }

        public void onDeleted(Void data) {
          // The request is marked handled before the row is removed, so that openVerifyScreen will
          // not open it again.
          MfaHelper.markHandled(record.getRequestId());
          int current = indexOfRecord(target);
          if (current >= 0) {
            records.remove(current);
            adapter.notifyItemRemoved(current);
          }
          // Afterwards the has-records flag and the empty view follow whatever remains in the
          // list.
          if (CollectionUtils.isEmpty(records)) {
            MfaHelper.setHasRecords(false);
            showEmpty();
          } else {
            MfaHelper.setHasRecords(true);
            hideEmpty();
          }
        }

        @Override
        public void onFail(Exception e) {
          ErrorHandler.reportRemoteError("fail to delete mfa request item", e);
          AppHelper.showShortToast(R.string.msg_strong_verify_del_fail);
        }

        public Void deleteRemote() throws Exception {
          SDKServiceFactory.getInstance().getService(RequestListFragment.this.getApplicationContext())
              .deleteRequest(userId, target.getRequestId());
          return null;
        }
      });
    } else {
      // The local path removes the row right away, at the index found above. It is used after a
      // record has been verified elsewhere.
      MfaHelper.markHandled(record.getRequestId());
      records.remove(target);
      adapter.notifyItemRemoved(index);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration is paired with the unregister in onDetach.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onResumeLazy() {
    super.onResumeLazy();
    // Polling starts each time onResumeLazy() runs. startPolling returns early once the fragment is detached.
    startPolling();
  }

  @Override
  public void onDetach() {
    // Stopping cancels both the timer and any list fetch that is still running.
    stopPolling();
    EventBus.getDefault().unregister(this);
    super.onDetach();
  }

  public void showRecords(List<MfaRecord> list) {
    // Every poll replaces the list and the adapter. For example, if the server returns three
    // requests and the filter keeps two, the adapter is built over those two.
    this.records = MfaHelper.filterRecords(list);
    if (!CollectionUtils.isEmpty(records)) {
      ensureVerified();
      MfaHelper.setHasRecords(true);
      hideEmpty();
    } else {
      MfaHelper.setHasRecords(false);
      showEmpty();
    }
    // The adapter is created only here, so indexOfRecord returns -1 until the first load succeeds.
    adapter = new MfaRecordAdapter(getApplicationContext(), records);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onFail(Exception e) {
    // Errors that are not already BizException are wrapped, so the error handler always receives a
    // BizException.
    BizException be;
    if (e instanceof BizException) {
      be = (BizException) e;
    } else {
      be = new BizException(e);
    }
    // The notify flag is switched off before the error is reported, and the list falls back to the
    // empty view.
    be.setNeedNotify(false);
    ErrorHandler.reportError("fail to load mfa request list", be);
    showEmpty();
  }

  @Override
  public Object onExecute() throws Exception {
    return fetchRecords();
  }

  /**
   * Called from onExecute. It queries by the userId that refreshRecords set just before.
   */
  public List<MfaRecord> fetchRecords() throws Exception {
    RequestQueryParam queryParam = new RequestQueryParam();
    queryParam.setUserApiKey(userId);
    return SDKServiceFactory.getInstance().getService(getApplicationContext()).getRequestList(queryParam);
  }

  @Override
  public void onSuccess(Object data) {
    // The data here is the list returned by fetchRecords.
    showRecords((List<MfaRecord>) data);
  }

  private void verifyRecord(final MfaRecord record) {
    // Starts verification at request-list priority. Success clears the has-records flag, and
    // errors are shown as a toast with the SDK message.
    MfaHelper.startVerify(MfaRecordPriority.REQUEST_LIST, record, new MfaHandler() {
      @Override
      public void onSuccess() {
        MfaHelper.setHasRecords(false);
      }

      @Override
      public void onError(SDKError error) {
        AppHelper.showShortToast(error.getMsg());
      }
    });
  }

  private void startPolling() {
    // Returns without scheduling once the fragment is detached.
    if (isDetached()) {
      return;
    }
    // A single PeriodicTimer object is reused across start and stop cycles.
    if (refreshTimer == null) {
      refreshTimer = new PeriodicTimer();
    }
    // Each call schedules a fresh task with no initial delay, so the list refreshes immediately
    // and then every 10000 ms.
    TimerTask refreshTask = new TimerTask() {
      @Override
      public void run() {
        refreshRecords();
      }
    };
    // 10s refresh
    refreshTimer.schedule(refreshTask, 0, 10000);
  }

  private void stopPolling() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
    if (asyncExecutor != null) {
      asyncExecutor.cancel();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPushMessageRemoteEvent(AlertPushHolder holder) {
    // Only push messages of type MFA trigger polling, which with its zero delay gives an immediate
    // refresh.
    if (holder.getMessage() != null && holder.getMessage().getType() == PushMessageType.MFA) {
      startPolling();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAppDisplayBackgroundEvent(AppDisplayBackgroundEvent event) {
    // Going to the background stops the timer and cancels any fetch in progress. Coming to the
    // foreground starts polling again.
    stopPolling();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAppDisplayForegroundEvent(AppDisplayForegroundEvent event) {
    startPolling();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMfaRecordVerifiedEvent(MfaRecordHolder holder) {
    // A verified record is removed locally without a server call, because the verification flow
    // has already dealt with it.
    MfaHelper.setHasRecords(false);
    deleteRecord(holder.getRecord(), false);
  }

  private int indexOfRecord(MfaRecord record) {
    // Returns -1 when the record is null, when no load has created the adapter yet, or when the
    // list is empty.
    if (record == null || adapter == null || CollectionUtils.isEmpty(records)) {
      return -1;
    }
    int size = records.size();
    for (int i = 0; i < size; i++) {
      MfaRecord item = records.get(i);
      // Records match on request id, not identity. With ids a, b and c in the list, a record with
      // id b gives index 1.
      if (item.getRequestId().equals(record.getRequestId())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void onPreExecute() {
  }

  /**
   * Lets a busy dispatcher finish first, then opens the verify screen for the first record.
   */
  private void ensureVerified() {
    // When the dispatcher is busy, opening the screen is queued through dispatch. Its onSuccess
    // then opens the screen, and errors go to the SDK error handler.
    if (ActionDispatcher.getInstance().isBusy()) {
      ActionDispatcher.getInstance().dispatch(new ActionDispatcher.ActionCallback() {
        @Override
        public void onSuccess() {
          openVerifyScreen();
        }

        @Override
        public void onError(SDKError error) {
          ErrorHandler.handleSdkError(error);
        }
      });
    } else {
      openVerifyScreen();
    }
  }

  private void openVerifyScreen() {
    // A busy dispatcher defers this call, and a delete or a poll may empty the list meanwhile.
    if (CollectionUtils.isEmpty(records)) {
      return;
    }
    // Only the first record in the list is offered for verification automatically.
    final MfaRecord record = records.get(0);
    // The check for handled or verifying stops every later poll from reopening the same request.
    if (MfaHelper.isHandled(record) || MfaHelper.isVerifying(record)) {
      return;
    }
    // The record is marked as verifying before any navigation, so a poll that arrives meanwhile
    // will skip it.
    MfaHelper.markVerifying(record.getRequestId());
    Activity activity = TechApplication.getInstance().getTopActivity();
    // If the verify screen is already on top, the record is posted to it through EventBus and no
    // second activity is started.
    if (activity instanceof StrongVerifyActivity) {
      MfaRecordWrapper recordWrapper = new MfaRecordWrapper(record);
      EventBus.getDefault().post(recordWrapper);
    } else {
      // Otherwise the record is passed as a serializable extra under MESSAGE_KEY to the generated
      // StrongVerifyActivity_ class.
      Bundle bundle = new Bundle();
      bundle.putSerializable(MESSAGE_KEY, record);
      RedirectUtils.goActivity(activity, StrongVerifyActivity_.class, bundle);
      activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }
  }

  /**
   * record item adapter
   */
  private class MfaRecordAdapter extends RecyclerAdapter implements SwipeItemBinder {
    public MfaRecordAdapter(Context context, List<MfaRecord> dataList) {
      super(context, dataList);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object data, int position) {
      bindRecord((RecordViewHolder) holder, (MfaRecord) data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
      // Each row is wrapped in a swipe layout that carries the delete menu built by
      // createMenuHolder.
      SwipeItemLayout item = SwipeItemInflater.inflate(parent, R.layout.frag_request_list_item, createMenuHolder(), null, null);
      return new RecordViewHolder(item);
    }

    public void bindRecord(final RecordViewHolder holder, MfaRecord record, final int position) {
      holder.appNameView.setText(record.getAppName());
      holder.descView.setText(record.getDescription());
      // The description line is hidden, not left blank, when the record has no description.
      holder.descView.setVisibility(TextUtils.isEmpty(record.getDescription()) ? View.GONE : View.VISIBLE);
      holder.logoView.setImageResource(getIconResId(record));
      // The click listener is set again on every bind and sends the row's record to verifyRecord.
      holder.verifyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // rows are not rebound after a removal, so read the current position
          int current = holder.getAdapterPosition();
          if (current == RecyclerView.NO_POSITION) {
            return;
          }
          // The record is read from the adapter's own list at the current position.
          final MfaRecord record = (MfaRecord) dataList.get(current);
          verifyRecord(record);
        }
      });
    }

    @Override
    public SwipeMenuHolder createMenuHolder() {
      SwipeMenu menu = new SwipeMenu(context);
      SwipeMenuItem deleteItem = new SwipeMenuItem(context);
      // The menu has a single delete item 80 dp wide, with a white title on a red background.
      deleteItem.setTitle(RequestListFragment.this.getString(R.string.delete))
          .setWidth(HardwareUtils.dip2px(RequestListFragment.this.getApplicationContext(), 80.0F))
          .setTitleSize(18).setTitleColor(Color.WHITE).setBackground(new ColorDrawable(Color.RED));
      menu.addMenuItem(deleteItem);
      SwipeMenuHolder menuHolder = new SwipeMenuHolder(menu);
      menuHolder.setOnMenuItemClickListener(new SwipeMenuHolder.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
          // The has-records flag is cleared before the delete is requested, and deleteRecord sets
          // it again after the server confirms.
          MfaHelper.setHasRecords(false);
          // This delete goes to the server, and the row disappears only after the server
          // confirms.
          deleteRecord((MfaRecord) dataList.get(position), true);
          // The menu closes right away, whether or not the delete succeeds later.
          recyclerView.closeMenu(position);
        }
      });
      return menuHolder;
    }

    private int getIconResId(MfaRecord record) {
      int iconId;
      // The verification method selects the row logo.
      switch (record.getMethod()) {
        case FINGERPRINT:
          iconId = R.drawable.ic_biological_finger;
          break;
        case FACE:
          iconId = R.drawable.ic_biological_face;
          break;
        case VOICE:
          iconId = R.drawable.ic_biological_voice;
          break;
        case MOBILECLICK:
          iconId = R.drawable.ic_confirm;
          break;
        case NATIVEPASS:
          iconId = R.drawable.ic_passwordverify_setting;
          break;
        // Any method not listed above shows the fingerprint icon.
        default:
          iconId = R.drawable.ic_biological_finger;
          break;
      }
      return iconId;
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
      private TextView appNameView;
      private TextView descView;
      private ImageView logoView;
      private View verifyView;

      public RecordViewHolder(View itemView) {
        super(itemView);
        verifyView = itemView.findViewById(R.id.mp_verify);
        appNameView = itemView.findViewById(R.id.tv_appname);
        descView = itemView.findViewById(R.id.tv_desc);
        logoView = itemView.findViewById(R.id.iv_logo);
      }
    }
  }

}
