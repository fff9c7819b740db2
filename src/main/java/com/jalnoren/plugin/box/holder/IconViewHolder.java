/*
 * Holds the image views of one icon cell and sizes the icon once, at construction, through
 * LayoutUtil. Width, height and side and bottom margins are fixed numbers chosen by orientation,
 * and mode 0 swaps in a different bottom margin. The getters and setters only expose the root view
 * and the three image views.
 */
package com.jalnoren.plugin.box.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.plugin.box.R;
import com.jalnoren.utils.LayoutUtil;

public class IconViewHolder extends RecyclerView.ViewHolder {

    /** ConvertView */
    private View       view;
    /** 图标视图 */
    private ImageView  iconView;
    /** 未下载完成蒙层 */
    private ImageView  undownloadIcon;
    /** 未安装蒙层 */
    private ImageView  uninstallIcon;

    /**
     * The mode and portrait arguments are used only here, to pick the layout numbers; they are not
     * stored.
     */
    public IconViewHolder(View itemView, int mode, boolean portrait) {
        super(itemView);
        view = itemView;
        // Each view is looked up once; an id missing from the item layout leaves its field null,
        // since findViewById returns null.
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        uninstallIcon = (ImageView) itemView.findViewById(R.id.iv_icon_uninstall);
        undownloadIcon = (ImageView) itemView.findViewById(R.id.iv_icon_undownload);

        // 适配
        float iconWidth;
        float iconHeight;
        float iconLeft;
        float iconRight;
        float iconBottomOne;
        float iconBottomOther;
        // Portrait uses smaller icons with tighter side margins than landscape; both sets are
        // passed to LayoutUtil unchanged.
        if (portrait) {
            iconWidth = 256.0F;
            iconHeight = 256.0F;
            iconLeft = 32.0F;
            iconRight = 32.0F;
            iconBottomOne = 88.0F;
            iconBottomOther = 64.0F;
        } else {
            iconWidth = 284.0F;
            iconHeight = 284.0F;
            iconLeft = 35.0F;
            iconRight = 35.0F;
            iconBottomOne = 76.0F;
            iconBottomOther = 88.0F;
        }
        // 适配
        if (mode == 0) {
            // Mode 0 replaces the bottom margin with the iconBottomOne value: portrait gets 88
            // instead of 64, landscape 76 instead of 88. The top margin is always 0.
            iconBottomOther = iconBottomOne;
        }

        // 初始化图标样式
        LayoutUtil.initNormalView(iconView,
                iconWidth, iconHeight,
                iconLeft, 0, iconRight, iconBottomOther);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public ImageView getUninstallIcon() {
        return uninstallIcon;
    }

    public void setUninstallIcon(ImageView uninstallIcon) {
        this.uninstallIcon = uninstallIcon;
    }

    public ImageView getUndownloadIcon() {
        return undownloadIcon;
    }

    public void setUndownloadIcon(ImageView undownloadIcon) {
        this.undownloadIcon = undownloadIcon;
    }
}
