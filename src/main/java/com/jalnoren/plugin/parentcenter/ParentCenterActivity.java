/*
 * Builds the parent center screen from several parts. The login area and weekly report follow the
 * stored user, two time pickers persist through PC_KeyChainUtils, and a grid shows app updates. A
 * horizontal list of age cards decides which course units fill the lower list. onCreate wires all
 * views and starts every network load; RxJava requests subscribe on the io scheduler and are
 * observed on the main thread. cardAdapter stays null until the room list arrives. Both the scroll
 * listener and card taps go through unfoldCard, which loads the courses for the chosen age, and a
 * LoginEvent reruns showUser.
 */
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.plugin.parentcenter.adapter.AppUpdateAdapter;
import com.jalnoren.plugin.parentcenter.adapter.CourseCardAdapter;
import com.jalnoren.plugin.parentcenter.adapter.CourseUnitAdapter;
import com.jalnoren.plugin.parentcenter.adapter.TimeAdapter;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.CourseBean;
import com.jalnoren.plugin.parentcenter.bean.CourseRoomBean;
import com.jalnoren.plugin.parentcenter.bean.UseLogDataBean;
import com.jalnoren.plugin.parentcenter.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.event.LoginEvent;
import com.jalnoren.plugin.parentcenter.interfaces.SelectTimeListener;
import com.jalnoren.plugin.parentcenter.manager.ReportTextBuilder;
import com.jalnoren.plugin.parentcenter.net.BaseCallback;
import com.jalnoren.plugin.parentcenter.net.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.storage.CourseDataManager;
import com.jalnoren.plugin.parentcenter.widget.layoutmanager.CardLayoutManager;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.PC_KeyChainUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 家长中心：登录、学习周报、课程房间（年龄段卡片）及所选年龄段的课程单元、时长设置、应用更新
 */
public class ParentCenterActivity extends Activity {

    private RecyclerView roomView;
    private RecyclerView unitView;
    /**
     * Null until loadCourseRooms gets a non-empty list. The scroll listener checks it before use,
     * and unfoldCard reads a card's age from it.
     */
    private CourseCardAdapter cardAdapter;
    /**
     * Kept as a field so the scroll listener can query which positions are visible.
     */
    private LinearLayoutManager roomLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_center);
        roomView = findViewById(R.id.rv_course_room);
        roomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        roomView.setLayoutManager(roomLayoutManager);
        roomView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 停止滑动时展开最左边完整显示的卡片
                if (newState == RecyclerView.SCROLL_STATE_IDLE && cardAdapter != null) {
                    // findFirstCompletelyVisibleItemPosition returns -1 when no card is fully
                    // shown. The max with 1 turns both -1 and 0 into 1, so a scroll that stops at
                    // the start unfolds the card at position 1, never the one at position 0.
                    int position = Math.max(roomLayoutManager.findFirstCompletelyVisibleItemPosition(), 1);
                    // Null when that position is not laid out, in which case nothing unfolds.
                    View card = roomLayoutManager.findViewByPosition(position);
                    if (card != null) {
                        unfoldCard(card, position);
                    }
                }
            }
        });
        unitView = findViewById(R.id.rv_course_unit);
        // The unit list uses CardLayoutManager, and every successful loadCourses response replaces
        // its adapter.
        unitView.setLayoutManager(new CardLayoutManager(this));
        // Starts before the EventBus registration and the other loads. Each request runs on its
        // own and may finish in any order.
        loadCourseRooms();
        findViewById(R.id.btn_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginInfoHelper.INSTANCE.toLogin(ParentCenterActivity.this, "家长中心");
            }
        });
        // Registration makes onEventMainThread receive LoginEvent on the main thread. It is paired
        // with the unregister in onDestroy, without which the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
        showUser();
        // Daily use time defaults to "20" and rest time to "3" when nothing is stored under the
        // key. The choices shown come from the string array resources.
        bindTimes(R.id.rv_use_time, "PC_Daily_UseTime", "20", R.array.pc_use_times);
        bindTimes(R.id.rv_rest_time, "PC_Daily_RestTime", "3", R.array.pc_rest_times);
        loadAppUpdates();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any LoginEvent, login or logout, redraws the user area; the event's contents are not read.
     */
    public void onEventMainThread(LoginEvent event) {
        showUser();
    }

    /**
     * 未登录时显示登录入口；已登录时显示手机号及学习周报
     */
    private void showUser() {
        // A null user means logged out: the login button shows, the user text is blank and no
        // report is requested.
        UserInfoBean user = LoginInfoHelper.INSTANCE.getUserInfoBean();
        // The button, the user text and the cleared report all come from the same lookup. Clearing
        // the report keeps a previous user's report off the screen after logout or while a new one
        // loads.
        findViewById(R.id.btn_to_login).setVisibility(user == null ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_user)).setText(user == null ? "" : getString(R.string.txt_login_user, user.getPhone()));
        ((TextView) findViewById(R.id.tv_report)).setText("");
        if (user != null) {
            loadReport(user.getPhone());
        }
    }

    /**
     * 学习周报：每个知识领域一段
     */
    private void loadReport(String phone) {
        // Requests the report for the phone number on the io scheduler and handles the result on
        // the main thread.
        ParentCenterApi.getInstance().getCourseReport(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespBean<List<UseLogDataBean>>>() {
                    @Override
                    public void onNext(BaseRespBean<List<UseLogDataBean>> resp) {
                        // A status other than "1", or missing data, leaves the report as showUser
                        // cleared it.
                        if (!"1".equals(resp.getStatus()) || resp.getData() == null) {
                            return;
                        }
                        StringBuilder report = new StringBuilder();
                        // Each log entry yields one ReportTextBuilder line ending in <br>, and the
                        // whole string is parsed as HTML. For example, three categories give three
                        // lines, and an empty list leaves the text empty.
                        for (UseLogDataBean log : resp.getData()) {
                            report.append(ReportTextBuilder.getInstance().buildReportText(log.getCategory(), log.getLearning_time(), log.getPlay_count())).append("<br>");
                        }
                        ((TextView) findViewById(R.id.tv_report)).setText(Html.fromHtml(report.toString()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the report stays blank.
                        LogUtil.e("pc", "获取周报失败 " + e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 时长选择：选中当前的设置，选择后保存并同步到服务器
     */
    private void bindTimes(final int listId, final String key, final String def, final int timesId) {
        // The list is looked up on every call because bindTimes rebinds itself after each
        // selection.
        RecyclerView list = findViewById(listId);
        // Set only on the first call; later calls keep the existing layout manager and only
        // replace the adapter.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(this));
        }
        // The adapter marks the value stored under the key, or def when nothing is stored, e.g.
        // "20" for use time on first launch.
        TimeAdapter adapter = new TimeAdapter(this, Arrays.asList(getResources().getStringArray(timesId)), PC_KeyChainUtils.INSTANCE.getValues(key, def));
        adapter.setListener(new SelectTimeListener() {
            @Override
            public void selectTime(String values) {
                // A selection is saved locally first, then user info is pushed to the server, then
                // the list is rebuilt.
                PC_KeyChainUtils.INSTANCE.setKeyData(key, values);
                LoginInfoHelper.INSTANCE.updateUserInfo();
                // Each tap triggers one rebind: a new adapter and listener replace the old ones
                // and read back the value just saved, so it shows as selected.
                bindTimes(listId, key, def, timesId);
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * 应用更新：点击“更新”打开应用商店
     */
    private void loadAppUpdates() {
        // Asks for app info keyed by this app's package name. It uses enqueue with BaseCallback
        // rather than RxJava.
        ParentCenterApi.getInstance().getAppsInfo(getPackageName()).enqueue(new BaseCallback<BaseRespBean<List<AppInfoBean>>>() {
            @Override
            protected void onSuccess(final BaseRespBean<List<AppInfoBean>> resp) {
                // A bad status or null data leaves the grid empty.
                if (!"1".equals(resp.getStatus()) || resp.getData() == null) {
                    return;
                }
                // runOnUiThread makes the adapter swap happen on the UI thread, whichever thread
                // calls onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUpdateAdapter adapter = new AppUpdateAdapter(ParentCenterActivity.this, resp.getData());
                        adapter.setListener(new AppUpdateAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The position indexes the same list the adapter was built from,
                                // so the market opens with the tapped item's package name.
                                MarketUtil.openMarketOrTip(resp.getData().get(position).getPackageName(), null, "");
                            }
                        });
                        ((GridView) findViewById(R.id.gv_app_update)).setAdapter(adapter);
                    }
                });
            }

            @Override
            protected void onError(String error) {
                // Failures are only logged, and the grid stays empty.
                LogUtil.e("pc", "获取应用信息失败 " + error);
            }
        });
    }

    /**
     * Loads the age cards, then the courses for the adapter's current card.
     */
    private void loadCourseRooms() {
        ParentCenterApi.getInstance().getCourseRoomList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespBean<List<CourseRoomBean>>>() {
                    @Override
                    public void onNext(BaseRespBean<List<CourseRoomBean>> resp) {
                        // Unlike the other loads, an empty list is also rejected, because the code
                        // below reads the item at the current position.
                        if (!"1".equals(resp.getStatus()) || resp.getData() == null || resp.getData().isEmpty()) {
                            return;
                        }
                        // The response list is copied into a new ArrayList before it goes to the
                        // adapter.
                        cardAdapter = new CourseCardAdapter(ParentCenterActivity.this, new ArrayList<>(resp.getData()));
                        // Tapping a card goes through the same unfoldCard path as a scroll that
                        // comes to rest.
                        cardAdapter.setOnItemClickListener(new CourseCardAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                unfoldCard(view, position);
                            }
                        });
                        roomView.setAdapter(cardAdapter);
                        // Courses for the initially current card load at once, without going
                        // through unfoldCard.
                        loadCourses(cardAdapter.getData(cardAdapter.getCurrentPosition()).getAge_text());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("pc", "获取课程房间失败 " + e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 展开卡片（其他卡片收起），显示该年龄段的课程
     */
    private void unfoldCard(View card, int position) {
        // The card view's tag must hold its CardUnfoldListener; a view with no tag is ignored.
        CourseCardAdapter.CardUnfoldListener listener = (CourseCardAdapter.CardUnfoldListener) card.getTag();
        // An already unfolded card returns early, so repeated idle scroll events or taps on the
        // same card do not reload its courses.
        if (listener == null || listener.isUnfold()) {
            return;
        }
        listener.unfoldCard();
        // Courses for the card's age_text replace the unit list once they arrive.
        loadCourses(cardAdapter.getData(position).getAge_text());
    }

    /**
     * age is final so the callback can cache the result under the age that was requested.
     */
    private void loadCourses(final String age) {
        ParentCenterApi.getInstance().getCourseRoom(age)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespBean<List<CourseBean>>>() {
                    @Override
                    public void onNext(BaseRespBean<List<CourseBean>> resp) {
                        // On failure the previous unit list stays in place.
                        if (!"1".equals(resp.getStatus()) || resp.getData() == null) {
                            return;
                        }
                        // The list is cached per age before it is shown, so the cache holds the
                        // latest successful response for each age.
                        CourseDataManager.Companion.getInstance().setCourseList(age, resp.getData());
                        // Every age uses the same color resource.
                        final CourseUnitAdapter unitAdapter = new CourseUnitAdapter(ParentCenterActivity.this, resp.getData(), R.color.color_course_0_2);
                        unitAdapter.setOnItemClickListener(new CourseUnitAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Tapping a unit smooth-scrolls the unit list to it;
                                // chanagePosition events are ignored.
                                unitView.smoothScrollToPosition(position);
                            }

                            @Override
                            public void chanagePosition(int position) {
                            }
                        });
                        // When several ages are requested quickly, the response that arrives last
                        // sets the adapter, whichever card was tapped last.
                        unitView.setAdapter(unitAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("pc", "获取课程失败 " + e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
