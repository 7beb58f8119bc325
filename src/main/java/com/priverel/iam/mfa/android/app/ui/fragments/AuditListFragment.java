/*
 * Shows the signed-in user's audit log for the last seven days as a list that reveals fifteen
 * entries at a time. fetchAudits hands this fragment to an AsyncExecutor, whose onExecute runs
 * loadAudits. loadAudits fetches the whole range from DeviceService, and processAudits tags each
 * entry with day and time titles, a first-of-day flag and the page count. onSuccess passes the
 * result to showAudits, and loadNextPage then copies slices of the in-memory audits list into
 * AuditAdapter; the footer's "more" text asks for the next slice. Pull-to-refresh, a tap on the
 * empty view and a tap on the no-network view each start this cycle again.
 */
package com.priverel.iam.mfa.android.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.exception.BizException;
import com.daltalix.sdk.core.utils.CollectionUtils;
import com.daltalix.sdk.core.utils.NetWorkUtils;
import com.daltalix.sdk.core.utils.RedirectUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.device.DeviceService;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.services.session.UserSession;
import com.priverel.iam.mfa.android.app.core.utils.DateUtils;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.model.AuditData;
import com.priverel.iam.mfa.android.app.model.TenantInfo;
import com.priverel.iam.mfa.android.app.model.params.UserMessageParam;
import com.priverel.iam.mfa.android.app.ui.activities.AuditDetailActivity_;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AuditListFragment extends LazyFragment implements AsyncCallBack {
    private LRecyclerView recyclerView;
    /**
     * Wraps adapter so the header and footer views can be added around the audit rows.
     */
    private LRecyclerViewAdapter wrapperAdapter;
    private AuditAdapter adapter;
    private View emptyView;
    private View noNetView;
    private View loadingView;
    private TextView moreText;
    private TextView messageBottomText;
    private int pageSize = 15;    // 每页加载的recordSize
    private int totalPages = 1;   // 总页数
    private int currentPage = 0;  // 当前页
    /**
     * Size of the last non-empty fetched list; processAudits sets it and derives totalPages from
     * it.
     */
    private int itemCount;

    /**
     * Holds the full fetched list, not just what is shown; loadNextPage takes each page from here
     * as a subList view.
     */
    private List<AuditData> audits = new ArrayList<>();
    /**
     * When true, the next loadNextPage restarts at page 1 instead of moving on from currentPage.
     */
    private boolean refreshing = false;
    /**
     * Bounds of the slice loadNextPage hands to the adapter, start inclusive and end exclusive.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * Created on the first fetch and reused after that; fetchAudits skips a request while this
     * executor is still running one.
     */
    private AsyncExecutor executor;
    /**
     * endTime is the moment of the fetch and startTime is seven days before it. The request
     * covers the time between them.
     */
    private long endTime;
    private long startTime;

    /**
     * Runs as the executor's task; the list it returns reaches onSuccess, which casts it back to
     * List<AuditData>.
     */
    @Override
    public Object onExecute() throws Exception {
        return loadAudits();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        showAudits((List<AuditData>) result);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.frag_audit_list);
        initRecyclerView();
        // Starts the first fetch with refreshing false; currentPage is still 0 here, so the first
        // result still shows page 1.
        setRefreshing(false);
        updateEmptyView();

        addHeaderView();
        addFooterView();
    }

    private void updateEmptyView() {
        recyclerView.setEmptyView(this.emptyView);
    }

    private void showNoNet() {
        this.noNetView.setVisibility(View.VISIBLE);
    }

    private void hideNoNet() {
        this.noNetView.setVisibility(View.GONE);
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    private void setRefreshing(boolean refreshing) {
        // Every call triggers a fetch; the flag only decides whether loadNextPage restarts at page
        // 1 once the result arrives.
        this.refreshing = refreshing;
        fetchAudits();
    }

    private void initRecyclerView() {
        initEmptyView();
        initLoadingView();
        initNoNetView();

        recyclerView = (LRecyclerView) findViewById(R.id.rcy_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter = new AuditAdapter(getApplicationContext());
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setLoadMoreEnabled(true);
        // Pull-to-refresh hides both footer texts, empties the list and fetches again;
        // loadNextPage shows the right footer text once data comes back.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                moreText.setVisibility(View.GONE);
                messageBottomText.setVisibility(View.GONE);
                reload();
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initNoNetView() {
        noNetView = findViewById(R.id.ll_no_net);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetView.setVisibility(View.GONE);
                // Retrying after no network passes refreshing true, so the result starts again
                // from page 1.
                setRefreshing(true);
            }
        });
    }

    private void initLoadingView() {
        loadingView = findViewById(R.id.ll_loading);
        ImageView image = (ImageView) findViewById(R.id.iv_loading);
        Glide.with(getApplicationContext())
                .load(R.drawable.loading)
                .into(image);
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.ll_empty);
        TextView emptyText = emptyView.findViewById(R.id.tv_load_empty);
        emptyText.setText(R.string.label_load_empty2);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view hides it and runs a full reload.
                emptyView.setVisibility(View.GONE);
                reload();
                wrapperAdapter.notifyDataSetChanged();
            }
        });
    }

    private void reload() {
        // The shown rows and the full list are both emptied before the fetch, so the new result
        // starts from a blank adapter.
        adapter.clearItems();
        audits.clear();
        setRefreshing(true);
    }

    /**
     * Example with pageSize 15: from page 1, currentPage goes to 2 and the slice is 15..30. A
     * refresh starts again at page 1.
     */
    private void loadNextPage() {
        if (refreshing) {
            currentPage = 0;
        }
        ++currentPage;
        startIndex = pageSize * (currentPage - 1);
        endIndex = pageSize * currentPage;

        // Last-page example with 40 entries: totalPages is 3, so page 3 gives startIndex 30. The
        // blank entry makes the size 41, endIndex becomes 40 and the slice is 30..40, leaving the
        // blank entry itself outside it; the bottom message replaces the "more" text.
        if (currentPage == totalPages) {
            audits.add(new AuditData());
            endIndex = audits.size() - 1;
            messageBottomText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
        } else {
            messageBottomText.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
        }

        // subList returns a view of audits; addItems copies its elements into the adapter's own
        // list.
        List<AuditData> newAudits = audits.subList(startIndex, endIndex);
        adapter.addItems(newAudits);
        // refreshComplete gets pageSize whether this page came from a refresh or from the "more"
        // text.
        recyclerView.refreshComplete(pageSize);
    }

    private void fetchAudits() {
        // A getAPNType value of zero or less counts as no network: the no-network view shows,
        // loading hides and the refresh indicator stops without any request being made.
        if (NetWorkUtils.getAPNType(getApplicationContext()) <= 0) {
            showNoNet();
            hideLoading();
            recyclerView.refreshComplete(pageSize);
            return;
        }

        // Only one request runs at a time; a call made while the executor is busy is dropped, not
        // queued.
        if (null == executor) {
            executor = new AsyncExecutor();
            executor.execute(this);
        } else if (!executor.isExecuting()) {
            executor.execute(this);
        }
    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.frag_audit_list_item_header, recyclerView, false);
        wrapperAdapter.addHeaderView(headerView);
    }

    private void addFooterView() {
        View footerView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.frag_audit_list_item_footer, recyclerView, false);
        wrapperAdapter.addFooterView(footerView);
        // moreText and messageBottomText are assigned only here, and both loadNextPage and the
        // refresh listener use them, so the footer must exist before either runs.
        moreText = footerView.findViewById(R.id.tv_more);
        messageBottomText = footerView.findViewById(R.id.tv_message_bottom);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing refreshing makes loadNextPage advance from the current page rather than
                // go back to page 1.
                refreshing = false;
                loadNextPage();
            }
        });
    }

    /**
     * Runs before each request: it hides the no-network view and shows loading, which showAudits
     * or onFail hide again.
     */
    @Override
    public void onPreExecute() {
        hideNoNet();
        showLoading();
    }

    /**
     * Called through onExecute. It reads the user id and tenant from the session on every call,
     * builds the seven-day request, and returns the list after processAudits has annotated it and
     * set totalPages.
     */
    public List<AuditData> loadAudits() throws Exception {
        String userId = ServiceLocator.getInstance()
                .get(UserSession.class)
                .getUserInfo()
                .getUserId();
        TenantInfo tenant = ServiceLocator.getInstance()
                .get(UserSession.class)
                .getUserInfo()
                .getTenant();

        // processAudits formats each day title against this endTime, so endTime must be set before
        // processAudits runs.
        endTime = System.currentTimeMillis();
        startTime = DateUtils.addDays(endTime, -7);
        UserMessageParam param = new UserMessageParam();
        param.setUid(userId);
        param.setTenantInfo(tenant);
        param.setStartTimes(startTime);
        param.setEndTimes(endTime);
        List<AuditData> audits = ServiceLocator.getInstance()
                .get(DeviceService.class)
                .listAuditLogs(param);
        processAudits(audits);
        return audits;
    }

    public void showAudits(List<AuditData> audits) {
        hideLoading();
        // A null or empty list shows the empty view and stops the refresh indicator; any other
        // list shows page 1 or the next page, as refreshing decides.
        if (!CollectionUtils.isEmpty(audits)) {
            loadNextPage();
        } else {
            updateEmptyView();
            recyclerView.refreshComplete(pageSize);
        }
    }

    @Override
    public void onFail(Exception e) {
        hideLoading();
        updateEmptyView();
        recyclerView.refreshComplete(pageSize);
        BizException ex;

        // Other exceptions are wrapped, so ErrorHandler always receives a BizException, with
        // needNotify set to false before reporting.
        if (e instanceof BizException) {
            ex = (BizException) e;
        } else {
            ex = new BizException(e);
        }
        ex.setNeedNotify(false);
        ErrorHandler.reportError("fail to load audit list ", ex);
    }

    private void processAudits(List<AuditData> audits) {
        // The first entry with each distinct day title gets firstItem true and later ones get
        // false, so the adapter shows each day header once. Example: titles A, A, B give true,
        // false, true. If a day's entries are not adjacent, the later run of that day gets no
        // header.
        Set<String> dateSet = new HashSet<>();
        // A null or empty list returns before this.audits and totalPages are replaced, so both
        // keep their values from the last non-empty fetch.
        if (CollectionUtils.isEmpty(audits)) {
            return;
        }

        for (AuditData audit : audits) {
            String titleDate = DateUtils.formatDay(audit.getTimestamp(), this.endTime);
            String titleTime = DateUtils.formatTime(audit.getTimestamp());
            audit.setTitleDate(titleDate);
            audit.setTitleTime(titleTime);

            if (dateSet.contains(audit.getTitleDate())) {
                audit.setFirstItem(false);
            } else {
                audit.setFirstItem(true);
                dateSet.add(audit.getTitleDate());
            }
        }

        this.audits = audits;
        itemCount = this.audits.size();
        // Ceiling division: 40 items give 3 pages, 30 give 2 and 15 or fewer give 1.
        totalPages = (itemCount % pageSize == 0) ? (itemCount / pageSize) : (itemCount / pageSize + 1);
    }

    /**
     * Holds only the rows revealed so far, growing by one page per addItems, and clearItems
     * empties it for a reload; every row uses the same single view type.
     */
    private class AuditAdapter extends RecyclerView.Adapter {
        private List<AuditData> items = new ArrayList<>();
        private Context context;

        public AuditAdapter(Context context) {
            this.context = context;
        }

        public void addItems(List<AuditData> newItems) {
            // addAll returns false for an empty page, so no change notification is sent then.
            if (items.addAll(newItems)) {
                notifyDataSetChanged();
            }
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        public AuditItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.frag_audit_list_item, parent, false);
            return new AuditItemHolder(view);
        }

        public void bindItemHolder(AuditItemHolder holder, final int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((AuditItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AuditItemHolder extends RecyclerView.ViewHolder {
            LinearLayout llItem;
            TextView dateText;
            TextView timeText;
            TextView appNameText;
            TextView protectionNameText;
            TextView eventNameText;
            TextView addressText;
            ImageView timelineBottom;

            public AuditItemHolder(View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.ll_item);
                dateText = itemView.findViewById(R.id.tv_date);
                timeText = itemView.findViewById(R.id.tv_time);
                appNameText = itemView.findViewById(R.id.tv_appname);
                eventNameText = itemView.findViewById(R.id.tv_eventname);
                protectionNameText = itemView.findViewById(R.id.tv_protectionName);
                addressText = itemView.findViewById(R.id.tv_address);
                timelineBottom = itemView.findViewById(R.id.iv_timeline_bottom);
            }

            public void bind(final AuditData data, int position) {
                dateText.setText(data.getTitleDate());
                timeText.setText(data.getTitleTime());
                appNameText.setText(data.getAppName());
                eventNameText.setText(data.getEventName());
                protectionNameText.setText(data.getProtectionName());
                addressText.setText(data.getAddress());

                // Hides the connecting timeline image under the last revealed row only.
                if (position == (items.size() - 1)) {
                    timelineBottom.setVisibility(View.GONE);
                } else {
                    timelineBottom.setVisibility(View.VISIBLE);
                }

                // The date shows only on the first row of its day, following the flag set in
                // processAudits.
                if (data.isFirstItem()) {
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }

                llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The detail screen receives the whole entry, serialized under
                        // "audit_detail".
                        bundle.putSerializable("audit_detail", data);
                        RedirectUtils.goActivity(getActivity(), AuditDetailActivity_.class, bundle);
                    }
                });
            }
        }
    }
}
