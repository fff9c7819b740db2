package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

/**
 * Stand-in for the share SDK's board settings (the SDK is not served): title, cancel text,
 * indicator and the listener told when the board closes. ShareAction reads them.
 */
public class ShareBoardConfig {

    public String titleText;
    public String cancelButtonText;
    public boolean indicatorVisible;
    public PopupWindow.OnDismissListener dismissListener;

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }
}
