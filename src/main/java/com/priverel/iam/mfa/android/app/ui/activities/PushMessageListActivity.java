/*
 * Shows the signed-in user's push messages, newest first, in a pull-to-refresh list. Each load
 * runs through an AsyncExecutor with this activity as its callback. onPreExecute shows the spinner
 * and disables the clear item. onExecute may first pull new server messages into local storage and
 * then queries local storage. onSuccess or onFail then fill the list and end the refresh. After a
 * load that returns messages, stored messages in the NONE or PROGRESSING state are marked
 * COMPLETE_CLIENT in the background. Loads start from initViews, pull to refresh, a tap on the
 * empty view, clearing, and each PushMessageHolder event.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.params.PushMessagePullParam;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.biz.service.ISDKService;
import com.daltalix.sdk.core.biz.service.SDKServiceFactory;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.NetWorkUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.cache.CacheManager;
import com.priverel.iam.mfa.android.app.core.callback.Task;
import com.priverel.iam.mfa.android.app.helper.AppHelper;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.helper.bean.PushMessageHolder;
import com.priverel.iam.mfa.android.app.helper.dialog.DialogHelper;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity
public class PushMessageListActivity extends BaseActivity implements AsyncCallBack {

    /**
     * Used as the query limit so that one load returns every stored message that matches; the list
     * has no paging.
     */
    private static final int MAX_LIMIT = Integer.MAX_VALUE;

    /**
     * These four views are bound by id when the content view is set, so code that runs before then
     * sees them as null.
     */
    @ViewById(R.id.rcy_content)
    LRecyclerView recyclerView;

    @ViewById(R.id.ll_empty)
    View emptyView;

    @ViewById(R.id.ll_loading)
    View loadingView;

    @ViewById(R.id.ll_no_net)
    View noNetView;

    /**
     * The rows live in adapter, and wrapperAdapter wraps it for LRecyclerView. For that reason the
     * clear and refresh paths announce changes on the wrapper as well.
     */
    private PushMessageAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * Stays null until the first load that starts while the device is online.
     */
    private AsyncExecutor asyncExecutor;

    /**
     * Decides whether the clear menu item is enabled. It is reset to false when each load starts
     * and set to true only when a load returns at least one message.
     */
    private boolean hasMessages = false;

    @Override
    public Object onExecute() throws Exception {
        // The list returned here is the value onSuccess casts back to List<PushMessage>.
        return fetchMessages();
    }

    @Override
    public void onSuccess(Object res) {
        onMessagesLoaded((List<PushMessage>) res);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_act_pushmessage_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu calls in onPreExecute and onMessagesLoaded make this run again, so
        // the item follows hasMessages through each load.
        MenuItem item = menu.findItem(R.id.menu_clear);
        item.setEnabled(hasMessages);
        return super.onPrepareOptionsMenu(menu);
    }

    @OptionsItem(R.id.menu_clear)
    void confirmClearMessages() {
        // The dialog is kept in the inherited dialog field and only shown here; the delete runs
        // only when the user confirms.
        dialog = DialogHelper.getInstance().createSureCancelDialog(
            PushMessageListActivity.this,
            R.string.label_warn,
            getString(R.string.msg_clear_pushmessage_confirm),
            Gravity.CENTER,
            false,
            new Task() {
                @Override
                public void execute() {
                    // Deletes only the current user's messages of the visible push types, using
                    // the same filter the list is read with.
                    PushMessageQueryParam param = buildQueryParam();
                    SDKServiceFactory.getInstance().getService(getApplicationContext()).deletePushMessage(param);
                    // The rows on screen are emptied right away, and the reload then shows
                    // whatever is still stored.
                    adapter.clearMessages();
                    wrapperAdapter.notifyDataSetChanged();
                    loadMessages();
                }
            });
        showDialog(dialog);
    }

    @Override
    protected void initViews() {
        // Placeholder views are set up before the list and the first load, so an offline or empty
        // first result already has its banner or empty view ready.
        setupEmptyView();
        loadLoadingImage();
        setupNoNetListener();

        recyclerView = findViewById(R.id.rcy_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter = new PushMessageAdapter(getApplicationContext());
        wrapperAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadMoreEnabled(true);

        loadMessages();

        // Pull to refresh empties the list before reloading, so old rows are not shown while the
        // new query runs.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clearMessages();
                wrapperAdapter.notifyDataSetChanged();
                loadMessages();
            }
        });
    }

    /**
     * An APN type of zero or below counts as offline: the banner is shown, nothing is fetched and
     * a pull to refresh ends.
     * The executor is created once and reused. A call made while it is executing is dropped, not
     * queued.
     */
    private void loadMessages() {
        if (NetWorkUtils.getAPNType(getApplicationContext()) <= 0) {
            showNoNetView();
            hideLoading();
            recyclerView.refreshComplete(0);
        } else {
            if (asyncExecutor == null) {
                asyncExecutor = new AsyncExecutor();
                asyncExecutor.execute(this);
            } else {
                if (!asyncExecutor.isExecuting()) {
                    asyncExecutor.execute(this);
                }
            }
        }
    }

    /**
     * Registers emptyView with the list itself instead of setting its visibility here.
     */
    private void showEmptyView() {
        recyclerView.setEmptyView(emptyView);
    }

    private void showNoNetView() {
        noNetView.setVisibility(View.VISIBLE);
    }

    private void hideNoNetView() {
        noNetView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner one second after the call rather than at once, so it stays on screen a
     * little longer after a fast load.
     */
    private void hideLoading() {
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    private void updateAdapter(List<PushMessage> messages) {
        adapter.setMessages(messages);
    }

    @Override
    public void onPreExecute() {
        // Runs before each fetch. The menu rebuild that follows the reset disables the clear item
        // until results arrive.
        showLoading();
        hasMessages = false;
        invalidateOptionsMenu();
    }

    /**
     * Server messages are saved locally first, so the local query below includes them. Example:
     * with the pull flag set and three new messages on the server, those three are saved unless
     * already stored. They then come back with the rest from offset 0, ordered by createdDate
     * descending.
     */
    public List<PushMessage> fetchMessages() throws Exception {
        pullMessagesFromServer();
        ISDKService service = SDKServiceFactory.getInstance().getService(getApplicationContext());
        PushMessageQueryParam param = buildQueryParam();
        param.setOffset(0l);
        param.setLimit(MAX_LIMIT);
        param.setOrderBy("createdDate");
        param.setAsc(false);
        return service.findPushMessageList(param);
    }

    public void onMessagesLoaded(List<PushMessage> messages) {
        hideLoading();
        // A null or empty list shows the empty view and leaves hasMessages false from
        // onPreExecute. Only a non-empty load marks messages as completed.
        if (messages != null && messages.size() > 0) {
            hasMessages = true;
            invalidateOptionsMenu();
            updateAdapter(messages);
            markMessagesCompleted();
        } else {
            showEmptyView();
        }
        // Ends the refresh with the number of loaded messages, or 0 when the list is null.
        recyclerView.refreshComplete(messages == null ? 0 : messages.size());
    }

    @Override
    public void onFail(Exception e) {
        // hasMessages stays false from onPreExecute, so the clear item remains disabled after a
        // failed load.
        hideLoading();
        recyclerView.refreshComplete(0);
        ErrorHandler.reportError("fail to load push message list", e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessageEvent(PushMessageHolder holder) {
        loadMessages();
    }

    @Background
    void markMessagesCompleted() {
        List<PushMessageState> stateList = new ArrayList<>();
        stateList.add(PushMessageState.NONE);
        stateList.add(PushMessageState.PROGRESSING);
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setStateList(stateList);
        SDKServiceFactory
            .getInstance()
            .getService(getApplicationContext())
            .updatePushMessageState(PushMessageState.COMPLETE_CLIENT, param);
    }

    // Pulls new messages from the server once when the pull flag is set, stores them locally and clears the flag
    private void pullMessagesFromServer() {
        ISDKService service = SDKServiceFactory.getInstance().getService(getApplicationContext());
        try {
            // When the flag is false the server is not called and only local messages are loaded.
            boolean fromPush = CacheManager.getInstance().getBoolean("boolean_message_pull", CacheManager.TYPE_PREFERENCES);
            if (fromPush) {
                PushMessagePullParam param = new PushMessagePullParam();
                // Page 0 with the largest page size asks for all new messages in a single page.
                param.setPage(0);
                param.setSize(Integer.MAX_VALUE);
                List<PushMessage> messages = service.getPushMessageNewList(param).getContent();
                if (!CollectionUtils.isEmpty(messages)) {
                    for (PushMessage message : messages) {
                        // Each new message is stored as NONE and tagged with the current user, so
                        // the list's user filter finds it and markMessagesCompleted later picks it
                        // up.
                        message.setState(PushMessageState.NONE);
                        message.setUserId(ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId());
                    }
                    service.savePushMessageBatchIfNotExist(messages);
                }
                // The flag is cleared only after a pull that did not throw. If any earlier step
                // throws, this line is skipped and the next load tries again.
                CacheManager.getInstance().putBoolean("boolean_message_pull", false, CacheManager.TYPE_PREFERENCES);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so fetchMessages still returns the local list.
            Logger.p("fail to pull message list by page", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pushmessage_list;
    }

    private void setupNoNetListener() {
        // A tap on the no-network banner only hides it; it does not retry the load.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNoNetView();
            }
        });
    }

    private void loadLoadingImage() {
        ImageView imageView = loadingView.findViewById(R.id.iv_loading);
        // Glide.with(this activity) ties the image load to this activity's lifecycle.
        Glide.with(PushMessageListActivity.this).load(Integer.valueOf(R.drawable.loading)).into(imageView);
    }

    private void setupEmptyView() {
        TextView textView = this.emptyView.findViewById(R.id.tv_load_empty);
        textView.setText(R.string.label_load_empty2);
        // A tap on the empty view hides it and tries the load again.
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadMessages();
            }
        });
    }

    /**
     * The shared filter for showing and deleting: the current user's id plus the push types
     * AppHelper returns. fetchMessages adds paging and order to it, and the clear action uses it
     * as is.
     */
    private PushMessageQueryParam buildQueryParam() {
        PushMessageQueryParam param = new PushMessageQueryParam();
        param.setUserId(ServiceLocator.getInstance().get(UserSession.class).getUserInfo().getUserId());
        param.setTypeList(AppHelper.getVisiblePushTypes());
        return param;
    }

    /**
     * A single-type adapter with one row per message, showing sender, creation time and alert
     * text.
     */
    private class PushMessageAdapter extends RecyclerView.Adapter {

        private List<PushMessage> messages;

        private Context context;

        private SimpleDateFormat dateFormat;

        public PushMessageAdapter(Context context) {
            this.messages = new ArrayList<PushMessage>();
            this.context = context;
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        /**
         * Keeps the given list itself, so a later clearMessages empties that same list object. A
         * null argument keeps the old list but still refreshes the view.
         */
        public void setMessages(List<PushMessage> messages) {
            if (messages != null) {
                this.messages = messages;
            }
            this.notifyDataSetChanged();
        }

        public void clearMessages() {
            this.messages.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMessageViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates MessageViewHolder instances.
            bindViewHolder(((MessageViewHolder) holder), position);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {

            TextView senderNameView;
            TextView createTimeView;
            TextView alertView;

            public MessageViewHolder(View itemView) {
                super(itemView);
                senderNameView = itemView.findViewById(R.id.tv_sender_name);
                createTimeView = itemView.findViewById(R.id.tv_create_time);
                alertView = itemView.findViewById(R.id.tv_alert);
            }
        }

        public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_pushmessage_item, parent, false));
        }

        public void bindViewHolder(MessageViewHolder holder, int position) {
            PushMessage message = messages.get(position);
            holder.senderNameView.setText(message.getSenderName());
            holder.createTimeView.setText(formatTime(message.getCreatedDate()));
            holder.alertView.setText(message.getAlert());
        }

        /**
         * A null time stays null and leaves the time text empty. Any other value is read as epoch
         * milliseconds and formatted in the device's default time zone and locale.
         */
        private String formatTime(Long time) {
            if (time == null) {
                return null;
            }
            return dateFormat.format(new Date(time));
        }
    }
}
