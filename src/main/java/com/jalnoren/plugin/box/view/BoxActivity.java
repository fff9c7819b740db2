/*
 * Box page that hands itself to a presenter as the view and lets the presenter decide what is
 * shown. Calling loadData starts the work. Each show method fills one of three sections (primary,
 * secondary or ad) through one shared helper. The helper hides the loading indicator, titles the
 * section from its icon type, and picks a horizontal list or a grid. The network hint is set on
 * its own text view.
 */
package com.jalnoren.plugin.box.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.box.R;
import com.jalnoren.plugin.box.adapter.IconAdapter;
import com.jalnoren.plugin.box.bean.IconViewBean;
import com.jalnoren.plugin.box.bean.ViewInfo;
import com.jalnoren.plugin.box.f.BoxIconPresenter;
import com.jalnoren.plugin.box.g.BoxView;
import com.jalnoren.utils.NetUtil;

import java.util.List;

/**
 * 本地巴士车盒子页面：主、次、广告三个分区，或默认页面
 */
public class BoxActivity extends Activity implements BoxView {

    private BoxIconPresenter presenter;
    private View loadingView;
    private TextView networkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        loadingView = findViewById(R.id.pb_box_loading);
        networkView = (TextView) findViewById(R.id.tv_box_network);
        presenter = new BoxIconPresenter(this);
        // Views are looked up before loadData, so show callbacks find them even if made during the
        // load.
        presenter.loadData();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVerticalIcons(List<IconViewBean> iconsInfos) {
        // Forcing portrait with type 0 always gives a grid on the primary section.
        showSection(R.id.tv_box_primary, R.id.rv_box_primary, iconsInfos, 0, true);
    }

    @Override
    public void showIcons(List<IconViewBean> primaryIcons, int primaryType) {
        // Orientation follows the app's current screen flag.
        showSection(R.id.tv_box_primary, R.id.rv_box_primary, primaryIcons, primaryType, App.get().isScreenVertical);
    }

    @Override
    public void showAdIcons(List<IconViewBean> iconsInfos, int adType) {
        showSection(R.id.tv_box_ad, R.id.rv_box_ad, iconsInfos, adType, App.get().isScreenVertical);
    }

    @Override
    public void showHorizontalIcons(List<IconViewBean> icons) {
        // Type 0 with portrait false gives a horizontal scrolling list.
        showSection(R.id.tv_box_primary, R.id.rv_box_primary, icons, 0, false);
    }

    @Override
    public void showSecondaryIcons(List<IconViewBean> secondaryIcons, int secondaryType) {
        showSection(R.id.tv_box_secondary, R.id.rv_box_secondary, secondaryIcons, secondaryType, App.get().isScreenVertical);
    }

    @Override
    public void showNetworkState(int type) {
        ViewInfo viewInfo = new ViewInfo();
        // Any type other than the no-WiFi value 1 shows the mobile message, filled with the
        // current network type string.
        if (type == viewInfo.stateNoWifi) {
            networkView.setText(R.string.box_state_no_wifi);
        } else {
            networkView.setText(getString(R.string.box_state_mobile, NetUtil.getNetworkType()));
        }
        networkView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示一个分区；type为图标类型（0 默认页面），即IconAdapter的模式
     */
    private void showSection(int titleId, int listId, List<IconViewBean> icons, int type, boolean portrait) {
        loadingView.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(titleId);
        // Types 1, 2 and 3 set the enjoy, ad and new titles; type 0 or any other value leaves the
        // title as it was.
        if (type == 1) {
            title.setText(R.string.box_type_enjoy);
        } else if (type == 2) {
            title.setText(R.string.box_type_ad);
        } else if (type == 3) {
            title.setText(R.string.box_type_new);
        }
        RecyclerView list = (RecyclerView) findViewById(listId);
        // For example, the default page in landscape (type 0, portrait false) scrolls
        // horizontally; every other case is a grid with presenter.getOneLineSize() columns.
        if (type == 0 && !portrait) {
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } else {
            list.setLayoutManager(new GridLayoutManager(this, presenter.getOneLineSize()));
        }
        // Each call sets a new layout manager and adapter, replacing that section's previous
        // content.
        list.setAdapter(new IconAdapter(type, icons, portrait));
    }
}
