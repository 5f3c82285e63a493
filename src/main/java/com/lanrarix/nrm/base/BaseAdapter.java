/*
 * Base for RecyclerView adapters that keep their items in an ArrayList and send row clicks to one
 * AdapterView-style listener; subclasses create and bind the view holders.
 */
package com.lanrarix.nrm.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected AdapterView.OnItemClickListener mClickListener;
    protected Context mContext;
    protected ArrayList<T> mList;

    public BaseAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, because a subclass can reassign the protected mList.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public abstract void onBindViewHolder(@NonNull VH holder, int position);

    @NonNull
    @Override
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    public void setOnClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mClickListener = onItemClickListener;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and causes no refresh; otherwise the items are appended after the
     * existing ones and every row is rebound.
     */
    public void addAll(ArrayList<T> list) {
        if (null != list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, so changes made through it need a notify call before they
     * show on screen.
     */
    public ArrayList<T> getList() {
        return mList;
    }

    /**
     * Inner rather than static, so a click reads the adapter's current mClickListener; subclass
     * holders must extend it to receive row clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // The AdapterView parent is passed as null, and getItemId gives RecyclerView.NO_ID
                // unless the adapter uses stable ids.
                mClickListener.onItemClick(null, v, getLayoutPosition(), getItemId());
            }
        }
    }
}
