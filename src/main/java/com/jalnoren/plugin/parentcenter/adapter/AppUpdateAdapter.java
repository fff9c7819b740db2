/*
 * Feeds a list of AppInfoBean entries to an AdapterView, one row per app, each showing an icon
 * loaded from a local file and a title view. getView inflates item_update only when no recycled
 * row is offered, caches the row's views in a ViewHolder stored as the view's tag, and on every
 * call re-applies the margins for that position, the icon and the click handler. Clicks on the
 * title are reported by position to an OnItemClickListener registered with setListener, and no
 * listener may be set at all.
 */
package com.jalnoren.plugin.parentcenter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.utils.LayoutUtil;
import com.jalnoren.utils.PathUtil;

import java.io.File;
import java.util.List;

/**
 * Describe: 应用更新
 */
public class AppUpdateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<AppInfoBean> apps;
    private OnItemClickListener listener;

    public AppUpdateAdapter(@NonNull Context context, List<AppInfoBean> apps) {
        this.context = context;
        // The list is kept by reference, so it must not be null, and changes the caller makes to
        // it show up here once the view refreshes.
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_update, parent, false);
            viewHolder.container = view.findViewById(R.id.rel_layout);
            viewHolder.iconView = view.findViewById(R.id.iv_logo);
            viewHolder.titleView = view.findViewById(R.id.tv_update);
            // Sizes and text size are applied only when a row is first inflated, because a
            // recycled row keeps them.
            LayoutUtil.initRelView(viewHolder.iconView, 194f, 194f, 0f, 37f, 0f, 0f);
            LayoutUtil.initRelView(viewHolder.titleView, 152f, 58f, 0f, 205f, 0f, 0f);
            LayoutUtil.initTs(viewHolder.titleView, 36);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Margins are set on every call because a recycled row can move between even and odd
        // positions: even positions pass 60 as the first margin value and 0.1 as the third, odd
        // ones swap them, so position 3 gets 0.1 then 60.
        if (position % 2 == 0) {
            LayoutUtil.initRelMargins(viewHolder.container, 60f, 0f, 0.1f, 0f);
        } else {
            LayoutUtil.initRelMargins(viewHolder.container, 0.1f, 0f, 60f, 0f);
        }
        // The icon path is derived from the package name; when no file exists there the bundled
        // default icon is set, which also replaces any image left from a recycled row.
        File file = new File(PathUtil.getIconPath(apps.get(position).getPackageName()));
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            viewHolder.iconView.setImageURI(uri);
        } else {
            viewHolder.iconView.setImageResource(R.mipmap.default_icon);
        }
        // A new listener is attached on each bind so the click reports this row's position, not
        // one the recycled view showed before; the field is read at click time, so setListener
        // works even after rows are shown, and a null listener ignores the click.
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        RelativeLayout container;
        ImageView iconView;
        TextView titleView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
