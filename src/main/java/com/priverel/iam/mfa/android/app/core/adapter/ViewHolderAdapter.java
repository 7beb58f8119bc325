/*
 * List adapter that inflates each row from a subclass layout, creates its holder of type VH by
 * reflection, keeps the holder as the view's tag and then calls bindView. Recycled views skip
 * inflation and reuse the tagged holder. The holder type is read from the generic superclass, so
 * the concrete adapter must name both type arguments when it extends this class.
 */
package com.priverel.iam.mfa.android.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class ViewHolderAdapter<T, VH extends ViewHolder> extends BaseAdapter {

    protected final LayoutInflater inflater;
    protected List<T> items;
    protected Context context;

    public ViewHolderAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout parameters are not applied.
            convertView = inflater.inflate(getItemLayout(position), null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder created when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, so bindView can receive a null holder if creation failed.
        bindView(convertView, (VH) holder, items.get(position), position);
        return convertView;
    }

    // instantiates the subclass's view holder type argument through its (View) constructor
    private VH createViewHolder(View convertView) {
        try {
            Class[] paramTypes = {View.class};
            Object[] args = {convertView};
            // Works only if the runtime class extends ViewHolderAdapter directly with a concrete
            // class as the second type argument; otherwise the casts throw and the catch below
            // handles it.
            Constructor c = Class.forName(((java.lang.Class) (((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1])).getName()).getDeclaredConstructor(paramTypes);
            c.setAccessible(true);
            return (VH) c.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any failure, once the stack trace is printed; the row is then bound with a
        // null holder.
        return null;
    }


    public abstract int getItemLayout(int position);


    public abstract void bindView(View view, VH holder, T item, int position);


}
