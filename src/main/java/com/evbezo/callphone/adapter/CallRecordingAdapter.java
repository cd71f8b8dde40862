/*
 * Shows ten identical rows from one layout and binds no data to them, so the rows differ only by
 * position. Tapping any row calls the constructor's listener with no argument, so the listener
 * cannot tell which row was chosen.
 */
package com.evbezo.callphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.evbezo.callphone.R;

public class CallRecordingAdapter extends RecyclerView.Adapter<CallRecordingAdapter.CallRecordingViewHolder> {

    private Context mContext;
    private OnSelectItemListener mOnSelectItemListener;

    public CallRecordingAdapter(Context context, OnSelectItemListener onSelectItemListener) {
        this.mContext = context;
        this.mOnSelectItemListener = onSelectItemListener;
    }

    @Override
    public CallRecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_call_recording_item, parent, false);
        return new CallRecordingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CallRecordingViewHolder holder, int position) {
        // The debouncing listener drops a repeat click that arrives before the main thread
        // re-enables clicks, so a fast double tap reaches onSelectItem once.
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                mOnSelectItemListener.onSelectItem();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so the list always shows ten rows whatever state the app is in.
        return 10;
    }

    class CallRecordingViewHolder extends RecyclerView.ViewHolder{

        public CallRecordingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnSelectItemListener {
        void onSelectItem();

    }
}
