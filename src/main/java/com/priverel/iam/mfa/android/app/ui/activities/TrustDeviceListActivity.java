/*
 * Shows the user's trusted devices in a swipeable list and lets the user delete a device or change
 * its tag. initViews sets up a RecyclerLoadManager whose data source asks DeviceService for every
 * trusted device in one request and wraps the returned Page as a PageResult. The loader then
 * builds the adapter and owns the item list. Swiping a row reveals a delete action that removes
 * the row at once and deletes the device on a background thread. Tapping a row opens a tag dialog,
 * and a saved tag is written into the item and passed to the loader. The loader is released in
 * onDestroy.
 */
package com.priverel.iam.mfa.android.app.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.daltalix.sdk.core.async.AsyncCallBack;
import com.daltalix.sdk.core.async.AsyncExecutor;
import com.daltalix.sdk.core.biz.entity.Page;
import com.daltalix.sdk.core.logger.Logger;
import com.daltalix.sdk.core.utils.HardwareUtils;
import com.daltalix.sdk.core.utils.ResourceUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.services.device.DeviceService;
import com.priverel.iam.mfa.android.app.services.ServiceLocator;
import com.priverel.iam.mfa.android.app.core.load.LoadState;
import com.priverel.iam.mfa.android.app.core.recycler.RecyclerAdapter;
import com.priverel.iam.mfa.android.app.core.recycler.RecyclerHeaderFooterAdapter;
import com.priverel.iam.mfa.android.app.core.recycler.decoration.RecyclerLinearHorItemDecoration;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.SwipeRecyclerView;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeItemLayout;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.widget.SwipeMenuHolder;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.SwipeItemBinder;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.SwipeItemInflater;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenu;
import com.priverel.iam.mfa.android.app.core.recycler.swipmenu.bean.SwipeMenuItem;
import com.priverel.iam.mfa.android.app.core.load.recycler.RecyclerLoadConfig;
import com.priverel.iam.mfa.android.app.core.load.recycler.RecyclerLoadManager;
import com.priverel.iam.mfa.android.app.core.load.recycler.page.PageResult;
import com.priverel.iam.mfa.android.app.core.widget.ClearAbleEditText;
import com.priverel.iam.mfa.android.app.helper.ErrorHandler;
import com.priverel.iam.mfa.android.app.model.TrustDeviceInfo;
import com.priverel.iam.mfa.android.app.model.params.TrustDeviceQueryParam;
import com.priverel.iam.mfa.android.app.ui.widgets.EmptyView;
import com.priverel.iam.mfa.android.app.ui.widgets.LoadFailView;
import com.priverel.iam.mfa.android.app.ui.widgets.LoadingView;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

/**
 * 可信设备列表
 */
@EActivity
public class TrustDeviceListActivity
    extends BaseActivity {

    /**
     * Used both as the configured page size and as the query size, so the whole list is requested
     * as a single page.
     */
    private static final int MAX_PAGE_SIZE = Integer.MAX_VALUE;

    /**
     * Created in initViews and holds the loaded items, so item lookup, removal and updates all go
     * through it.
     */
    private RecyclerLoadManager<TrustDeviceInfo> loader;

    /**
     * Set each time the loader asks for an adapter; it wraps the device adapter.
     */
    private RecyclerHeaderFooterAdapter headerFooterAdapter;

    /**
     * Found in initViews; the loader is given it, and the swipe menu closes through it.
     */
    private SwipeRecyclerView recyclerView;

    @Override
    protected void onDestroy() {
        // loader is still null if initViews never ran.
        if (loader != null) {
            loader.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerLinearHorItemDecoration.Builder(this).setColor(getResources().getColor(R.color.bg_item_light))
            .margin((int) ResourceUtils.dp2px(this, 16), 0).setSize(2).build());

        // Loading, error and empty-list views are configured here, with R.id.fl as the container
        // id and MAX_PAGE_SIZE as the page size.
        RecyclerLoadConfig loadConfig = new RecyclerLoadConfig.Builder().setContainerId(R.id.fl).setAutoLoadMore(true).setLoadingView(new LoadingView
            (this)).setErrorView(new LoadFailView(this)).setLoadMoreView(new EmptyView(this, R.string.label_empty_trust_device)).setPageSize(MAX_PAGE_SIZE)
            .build();

        loader = RecyclerLoadManager.create(this, loadConfig);
        loader.load(new RecyclerLoadManager.RecyclerDataSource<TrustDeviceInfo>() {

            @Override
            public PageResult<TrustDeviceInfo> loadPage(int pageNo, int pageSize) throws Exception {

                DeviceService deviceService = ServiceLocator.getInstance().get(DeviceService.class);
                TrustDeviceQueryParam params = new TrustDeviceQueryParam();
                // pageNo and pageSize are ignored: every call asks for page 0 with MAX_PAGE_SIZE,
                // and the query is marked as one for trusted devices.
                params.setPage(0);
                params.setSize(MAX_PAGE_SIZE);
                params.setTrust(true);
                final Page page = deviceService.listTrustedDevices(params);

                return new PageResult<TrustDeviceInfo>() {
                    @Override
                    public List<TrustDeviceInfo> getItems() {
                        return page.getContent();
                    }

                    @Override
                    public int getTotal() {
                        // The total comes from the Page's element count, not from the size of the
                        // returned list.
                        return page.getTotalElements();
                    }
                };
            }

            @Override
            public RecyclerView getRecyclerView() {
                return recyclerView;
            }

            @Override
            public RecyclerHeaderFooterAdapter createAdapter(List<TrustDeviceInfo> items) {
                // The adapter gets the loader's item list; the header/footer wrapper is stored in
                // a field and returned to the loader.
                TrustDeviceAdapter adapter = new TrustDeviceAdapter(TrustDeviceListActivity.this, items);
                headerFooterAdapter = new RecyclerHeaderFooterAdapter(adapter);
                return headerFooterAdapter;

            }
        }, new RecyclerLoadManager.RecyclerLoadCallback<TrustDeviceInfo>() {

            @Override
            public void onError(Exception e, LoadState state) {
                // Every load error is only reported, whatever its LoadState.
                ErrorHandler.reportError("fail to load trust device list", e);
            }
        });
    }

    private class TrustDeviceAdapter
        extends RecyclerAdapter
        implements SwipeItemBinder {

        public TrustDeviceAdapter(Context ctx, List<TrustDeviceInfo> items) {
            super(ctx, items);
        }

        public TrustDeviceViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Each row is wrapped in a swipe layout that carries its own delete menu from
            // createMenuHolder.
            SwipeItemLayout swipeItemLayout = SwipeItemInflater.inflate(parent, R.layout.list_trustdevice_item, createMenuHolder(), null, null);

            return new TrustDeviceViewHolder(swipeItemLayout);
        }

        public void bindItem(TrustDeviceViewHolder holder, TrustDeviceInfo item, int position) {
            holder.tagView.setText(item.getTag());
            holder.descriptionView.setText(describeDevice(item));

            // First row shows only the top divider, last row only the bottom, others neither; with
            // 3 items, 0 gets top, 1 none, 2 bottom, and with 1 item, position 0 takes the first
            // branch so only the top divider shows.
            if (position == 0) {
                holder.splitTop.setVisibility(View.VISIBLE);
                holder.splitBottom.setVisibility(View.GONE);
            } else if (position == dataList.size() - 1) {
                holder.splitTop.setVisibility(View.GONE);
                holder.splitBottom.setVisibility(View.VISIBLE);
            } else {
                holder.splitTop.setVisibility(View.GONE);
                holder.splitBottom.setVisibility(View.GONE);
            }
        }

        /**
         * Joins os and version with a space, e.g. os "Android" and version "9" give "Android 9";
         * an empty or null version gives the os alone.
         */
        private String describeDevice(TrustDeviceInfo item) {
            StringBuilder builder = new StringBuilder();
            builder.append(item.getOs());
            if (!TextUtils.isEmpty(item.getVersion())) {
                builder.append(" ");
                builder.append(item.getVersion());
            }
            return builder.toString();
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder viewHolder, Object model, int position) {
            // Casts the holder and model to this list's types and delegates to bindItem.
            bindItem((TrustDeviceViewHolder) viewHolder, (TrustDeviceInfo) model, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public SwipeMenuHolder createMenuHolder() {
            // Built once per row holder: a single red delete item, 80 dp wide, with a white title
            // of size 18.
            SwipeMenu swipeMenu = new SwipeMenu(context);
            // 删除菜单
            SwipeMenuItem deleteItem = new SwipeMenuItem(context);
            deleteItem.setTitle(getString(R.string.delete)).setWidth(HardwareUtils.dip2px(TrustDeviceListActivity.this.getApplicationContext(), 80))
                .setTitleSize(18).setTitleColor(Color.WHITE).setBackground(new ColorDrawable(Color.RED));
            swipeMenu.addMenuItem(deleteItem);

            SwipeMenuHolder swipeMenuHolder = new SwipeMenuHolder(swipeMenu);
            swipeMenuHolder.setOnMenuItemClickListener(new SwipeMenuHolder.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int direction) {
                    // Removes the row first, then closes the swipe menu at that position.
                    removeItem(position);
                    recyclerView.closeMenu(position);
                }
            });
            return swipeMenuHolder;
        }

        class TrustDeviceViewHolder
            extends RecyclerView.ViewHolder {

            View splitTop;
            View splitBottom;
            TextView tagView;
            TextView descriptionView;

            public TrustDeviceViewHolder(View itemView) {
                super(itemView);
                splitTop = itemView.findViewById(R.id.v_split_top);
                splitBottom = itemView.findViewById(R.id.v_split_bottom);
                tagView = itemView.findViewById(R.id.tv_tag);
                descriptionView = itemView.findViewById(R.id.tv_description);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up by the holder's position at click time rather than at
                        // bind time, so it follows rows that have moved.
                        showTagDialog(loader.getItem(getAdapterPosition()));
                    }
                });
            }
        }
    }

    /**
     * 移除可信设备
     */
    private void removeItem(int position) {
        // The item must be read before loader.removeItem, because the removal shifts the positions
        // after it.
        TrustDeviceInfo item = loader.getItem(position);
        deleteDevice(item.getId());
        // The row is removed at once, without waiting for the background delete to finish.
        loader.removeItem(position);
    }

    /**
     * 删除设备
     */
    @Background
    void deleteDevice(String trustId) {
        // A failed delete is logged and the list is loaded again, so the removed row comes back.
        try {
            ServiceLocator.getInstance().get(DeviceService.class).deleteTrustedDevice(trustId);
        } catch (Exception e) {
            Logger.p("fail to delete trust device by list", e);
            // The loader touches views, so the reload is posted to the UI thread and skipped once
            // the activity is destroyed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        loader.fetchPage();
                    }
                }
            });
        }
    }

    private void showTagDialog(final TrustDeviceInfo trustDeviceInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.inflate_trustdevice_settag, null);
        final ClearAbleEditText tagEditText = view.findViewById(R.id.et_tag);
        // The field starts out holding the current tag.
        tagEditText.setText(trustDeviceInfo.getTag());

        dialog = new MaterialDialog.Builder(this).title(R.string.title_dialog_trustverify_tag).customView(view, true).theme(Theme.LIGHT).negativeText(R.string.cancel).positiveText(R.string
            .concern).build();
        // Once the dialog is shown, the positive button gets its own handler that checks the
        // trimmed text: a blank tag shows a toast, otherwise updateTag saves it, e.g. "  home " is
        // saved as "home".
        dialog.show();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tagEditText.getText().toString().trim())) {
                    showToast(R.string.hint_trustdevice_is_not_null);
                } else {
                    updateTag(trustDeviceInfo, tagEditText.getText().toString().trim());
                }

            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's edit field use the input method, and
        // the soft input mode asks for the keyboard to show with the dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void updateTag(final TrustDeviceInfo trustDeviceInfo, final String tag) {
        // Saves the tag off the main thread; the local model and the list row change only after
        // the service call succeeds.
        AsyncExecutor executor = new AsyncExecutor();
        executor.execute(new AsyncCallBack<Void>() {
            @Override
            public Void onExecute() throws Exception {
                return saveTag();
            }

            @Override
            public void onSuccess(Void aVoid) {
                onTagSaved(aVoid);
            }

            @Override
            public void onPreExecute() {
                showMessage(getString(R.string.holdon_));
            }

            public void onTagSaved(Void aVoid) {
                dismissDialog();

                trustDeviceInfo.setTag(tag);
                // The model is changed in place and then passed to loader.updateItem, so the list
                // holds the new tag.
                loader.updateItem(trustDeviceInfo);
            }

            @Override
            public void onFail(Exception e) {
                dismissDialog();
                // A failed save is only logged, and the model keeps its old tag; dismissDialog
                // runs here as on success.
                Logger.p("fail to set tag", e);
            }

            public Void saveTag() throws Exception {
                // The Void result type allows only null to be returned.
                ServiceLocator.getInstance().get(DeviceService.class).editDeviceTag(trustDeviceInfo.getId(), tag);
                return null;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_trustdevice_list;
    }
}
