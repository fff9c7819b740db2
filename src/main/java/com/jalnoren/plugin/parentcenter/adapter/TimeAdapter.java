/*
 * Shows a list of time strings in a RecyclerView and marks the entry equal to selectedTime with a
 * highlight colour and visible top and bottom lines. onCreateViewHolder inflates item_selecttime
 * into a TimeViewHolder that looks up its three views once, and onBindViewHolder then sets size,
 * text size, text, highlight and click handler for each position. A tap passes that row's string
 * to the SelectTimeListener set through setListener; the adapter itself never changes
 * selectedTime.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.interfaces.SelectTimeListener;
import com.jalnoren.utils.LayoutUtil;

import java.util.List;

/**
 * Describe: 时间选择列表
 */
public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<String> times;
    private String selectedTime;
    private SelectTimeListener listener;

    /**
     * selectedTime must not be null because onBindViewHolder calls equals on it; it is assigned
     * only here, so the highlighted entry stays the same for the adapter's lifetime, while times
     * is kept by reference.
     */
    public TimeAdapter(@NonNull Context context, List<String> times, @NonNull String selectedTime) {
        this.context = context;
        this.times = times;
        this.selectedTime = selectedTime;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selecttime, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TimeViewHolder) {
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            // Size and text size are set on every bind, even for a recycled holder that already
            // has them.
            LayoutUtil.initRelWH(timeViewHolder.timeView, 0f, 60f);
            LayoutUtil.initTs(timeViewHolder.timeView, 40);
            timeViewHolder.timeView.setText(times.get(position));
            // Matching uses string equality, so with times ["30", "60"] and selectedTime "60" only
            // position 1 is highlighted, and a value listed twice would highlight both rows.
            if (selectedTime.equals(times.get(position))) {
                timeViewHolder.timeView.setTextColor(context.getResources().getColor(R.color.pc_blue_color));
                timeViewHolder.topLine.setVisibility(View.VISIBLE);
                timeViewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                // Both branches set colour and line visibility so a recycled holder that was
                // highlighted before does not keep its blue text or lines.
                timeViewHolder.timeView.setTextColor(0xffcbcbcb);
                timeViewHolder.topLine.setVisibility(View.GONE);
                timeViewHolder.bottomLine.setVisibility(View.GONE);
            }
            // The click reads times.get(position) with the position captured at bind time, so it
            // reports the string that row showed when bound; with no listener set the tap does
            // nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.selectTime(times.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        View topLine, bottomLine;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            topLine = itemView.findViewById(R.id.pop_top_lin);
            bottomLine = itemView.findViewById(R.id.pop_bottom_lin);
        }
    }

    public void setListener(SelectTimeListener listener) {
        this.listener = listener;
    }
}
