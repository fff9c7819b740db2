/*
 * Collects a share request through chained setters that each return the same object, then either
 * opens a share board or starts the platform's client, with the result routed through the single
 * shared UMShareAPI instance.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share SDK's share action (the SDK is not served). open() shows the board as a
 * PopupWindow at the bottom of the activity: the title, one button per platform (its name), one
 * per added button (its string and drawable resources by name), then the cancel button. Tapping a platform
 * or added button closes the board and calls the board listener. share() hands the page to the
 * platform's client with startActivityForResult; its answer comes back through
 * UMShareAPI.onActivityResult().
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<String[]> buttons = new ArrayList<String[]>();
    private ShareBoardlistener boardListener;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * This stub ignores keyword and grayicon, and a tap on the button reports showword as the
     * platform's keyword; the Umeng SDK reports the keyword instead.
     */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        buttons.add(new String[]{showword, icon});
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open(ShareBoardConfig config) {
        LinearLayout board = new LinearLayout(activity);
        board.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(board, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView title = new TextView(activity);
        title.setText(config.titleText);
        board.addView(title);
        for (SHARE_MEDIA media : displayList) {
            addEntry(board, popup, media.name(), media.name(), media, 0);
        }
        for (String[] button : buttons) {
            int text = activity.getResources().getIdentifier(button[0], "string", activity.getPackageName());
            int icon = activity.getResources().getIdentifier(button[1], "drawable", activity.getPackageName());
            addEntry(board, popup, button[0], text == 0 ? button[0] : activity.getString(text), null, icon);
        }
        Button cancel = new Button(activity);
        cancel.setText(config.cancelButtonText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        board.addView(cancel);
        popup.setOnDismissListener(config.dismissListener);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void addEntry(LinearLayout board, final PopupWindow popup, final String word, String text,
                          final SHARE_MEDIA media, int icon) {
        Button button = new Button(activity);
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(word), media);
                }
            }
        });
        board.addView(button);
    }

    public void share() {
        UMShareAPI api = UMShareAPI.get(activity);
        api.sharing = platform;
        api.listener = callback;
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(UMShareAPI.clientPackage(platform));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
        intent.putExtra(Intent.EXTRA_TEXT, web.description + " " + web.url);
        try {
            activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            api.onActivityResult(UMShareAPI.REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        }
    }
}
