/*
 * Shows a titled list of choice items in a dialog fragment, each row a label with an optional
 * icon, plus a cancel button. Callers configure it through chained setters before it is shown;
 * onActivityCreated then sets the title, builds the RecyclerView with a divider and wires the
 * cancel button. Tapping a row dismisses the dialog and reports the row's position to the
 * OnItemSelectListener, while cancel reports to the inherited dismiss listener instead. When there
 * are more items than maxVisibleItems, the list height is cut after the first measured layout to
 * the height of the first rows, and the remaining rows scroll.
 */
package com.priverel.iam.mfa.android.app.helper.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.sdk.core.utils.CollectionUtils;
import com.priverel.iam.mfa.android.app.R;
import com.priverel.iam.mfa.android.app.core.recycler.RecyclerAdapter;
import com.priverel.iam.mfa.android.app.core.recycler.decoration.RecyclerLinearHorItemDecoration;

import java.io.Serializable;
import java.util.List;

public class ChoiceItemDialogFragment extends AbstractDialogFragment<ChoiceItemDialogFragment> {

    private String title;
    private OnItemSelectListener listener;
    private List<ChoiceItem> items;
    /**
     * Caps how many rows are shown at once; zero or a negative value turns the cap off.
     */
    private int maxVisibleItems = 4;
    private RecyclerView recyclerView;

    public ChoiceItemDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Converts the array with CollectionUtils and stores the resulting list through the list
     * overload.
     */
    public ChoiceItemDialogFragment setItems(ChoiceItem[] items) {
        return setItems(CollectionUtils.arrayToList(items));
    }

    public ChoiceItemDialogFragment setItems(List<ChoiceItem> items) {
        this.items = items;
        return this;
    }

    public ChoiceItemDialogFragment setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public ChoiceItemDialogFragment setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_dialog_choice, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The superclass call sets rootView, which every findView below depends on, so it must
        // come first.
        super.onActivityCreated(savedInstanceState);

        TextView titleView = (TextView) findView(R.id.tv_choice_title);
        titleView.setText(title);

        recyclerView = (RecyclerView) findView(R.id.rv_choice);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ItemDecoration divider = new RecyclerLinearHorItemDecoration.Builder(activity)
                .setColor(activity.getResources().getColor(R.color.bg_item_light))
                .setSize(2)
                .build();
        recyclerView.addItemDecoration(divider);

        // items must be set before the fragment reaches this point, because the adapter shows it
        // directly and its size is read below.
        ChoiceItemAdapter adapter = new ChoiceItemAdapter(activity, items);
        recyclerView.setAdapter(adapter);

        View cancelButton = findView(R.id.btn_choice_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelChoice();
            }
        });

        // limit the list height to the visible item count
        if (maxVisibleItems > 0 && items.size() > maxVisibleItems) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes that happen before the RecyclerView is measured report height
                    // 0 and have no row children yet. The listener therefore waits for a measured
                    // pass, trims once, and then removes itself so later layouts don't resize the
                    // list again.
                    if (recyclerView.getMeasuredHeight() > 0) {

                        // max height visible
                        limitRecyclerHeight();
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Sums the measured heights of the first maxVisibleItems laid-out children and fixes the list
     * at that height. Example: four rows of 120 px each give a height of 480 px. It needs that
     * many children already laid out, since getChildAt returns null past the last one.
     */
    private void limitRecyclerHeight() {
        int visibleItemHeight = 0;
        for (int index = 0; index < maxVisibleItems; ++index) {
            View childView = recyclerView.getChildAt(index);
            visibleItemHeight += childView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = visibleItemHeight;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Works like cancelDialog in the base class: the dismiss listener is told first, then the
     * dialog is dismissed without a cancel event.
     */
    private void cancelChoice() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        dismiss();
    }

    /**
     * Dismisses first and then reports the tapped position; the dismiss listener is not called on
     * this path.
     */
    private void onItemClicked(int position) {
        dismiss();

        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    /**
     * The row layout is chosen from the first item only. If it has an icon, every row uses the
     * icon layout, and rows whose items have no icon show an empty icon view.
     */
    private class ChoiceItemAdapter extends RecyclerAdapter {

        public ChoiceItemAdapter(Context context, List<ChoiceItem> items) {
            super(context, items);
        }

        /**
         * viewType is ignored, so every holder is built from the type of item 0 and all rows share
         * one layout.
         */
        public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            Object item = dataList.get(0);
            if (!hasIcon(item)) {
                View itemView = inflater.inflate(R.layout.frag_dialog_choice_item, parent, false);
                return new LabelViewHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.frag_dialog_choice_item_with_icon, parent, false);
                return new IconViewHolder(itemView);
            }
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder viewHolder, Object data, int position) {
            // The casts assume the adapter holds only ChoiceItem objects and only holders made by
            // buildViewHolder.
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            ChoiceItem choiceItem = (ChoiceItem) data;
            bindViewHolder(holder, choiceItem, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        /**
         * The label is set for both holder types; an icon holder shows the item's icon, or none.
         */
        protected void bindViewHolder(BaseViewHolder baseHolder, ChoiceItem item, int position) {
            baseHolder.label.setText(item.getLabel());

            if (baseHolder instanceof IconViewHolder) {
                IconViewHolder holder = (IconViewHolder) baseHolder;

                if (hasIcon(item)) {
                    holder.icon.setImageResource(item.getIcon());
                } else {
                    holder.icon.setImageDrawable(null);
                }

            }

        }

        /**
         * An icon counts as present only for a positive resource id; ChoiceItem(String) leaves
         * icon at 0, which reads as no icon.
         */
        private boolean hasIcon(Object data) {
            ChoiceItem item = (ChoiceItem) data;
            return item.getIcon() > 0;
        }



        /**
         * Subclasses assign label after this constructor returns; the click listener is set here
         * so both row kinds report taps the same way.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {
            protected TextView label;

            public BaseViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index in the adapter, which
                        // is what the selection listener receives.
                        int position = getAdapterPosition();
                        onItemClicked(position);
                    }
                });

            }

        }

        class IconViewHolder extends BaseViewHolder {
            private ImageView icon;

            public IconViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_icon);
                label = itemView.findViewById(R.id.tv_label);
            }
        }

        class LabelViewHolder extends BaseViewHolder {

            public LabelViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_label);
            }

        }


    }

    /**
     * Holds an icon resource id and a label; being Serializable, it can be put into a Bundle.
     */
    public static class ChoiceItem implements Serializable {
        private int icon;
        private String label;

        public ChoiceItem(String label) {
            this.label = label;
        }

        public ChoiceItem(int icon, String label) {
            this.icon = icon;
            this.label = label;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

    }

    /**
     * position is the index into the items given to setItems.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

}
