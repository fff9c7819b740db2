/*
 * Tests of the parent-center screen, run in a landscape 1280x720 configuration. setUp seeds
 * StubServer with two course rooms, course lists keyed by age and a list that collects uploads. It
 * also deletes the key chain cache file so settings from earlier logins do not carry over. Tests
 * reach the screen in two ways: directly through openScreen, or through Main's parent-center
 * button and a passed verify result through openFromHome. openFromHome first calls freshDialogs,
 * because FifoDialogManager and RxBus keep static state across tests. Other tests check
 * game-session timing and upload, weekly report text, the dialog queue, pickers, login, play-time
 * choice, the app update grid and age labels.
 */
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnoren.app.App;
import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.managers.PluginManager;
import com.jalnoren.plugin.box.BoxTest;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.parentcenter.adapter.AppUpdateAdapter;
import com.jalnoren.plugin.parentcenter.adapter.CourseCardAdapter;
import com.jalnoren.plugin.parentcenter.adapter.TimeAdapter;
import com.jalnoren.plugin.parentcenter.bean.AppBean;
import com.jalnoren.plugin.parentcenter.bean.BabyInfoBean;
import com.jalnoren.plugin.parentcenter.bean.GameTime;
import com.jalnoren.plugin.parentcenter.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.interfaces.SelectTimeListener;
import com.jalnoren.plugin.parentcenter.manager.BabyLessonManager;
import com.jalnoren.plugin.parentcenter.manager.CourseRoomManager;
import com.jalnoren.plugin.parentcenter.manager.FifoDialogManager;
import com.jalnoren.plugin.parentcenter.manager.QuantitativeTableManager;
import com.jalnoren.plugin.parentcenter.manager.ReportTextBuilder;
import com.jalnoren.plugin.parentcenter.service.UpdateAbilityService;
import com.jalnoren.plugin.parentcenter.storage.AbilityManager;
import com.jalnoren.plugin.parentcenter.storage.AppGameTimeManager;
import com.jalnoren.plugin.parentcenter.storage.GameTimeHelper;
import com.jalnoren.plugin.parentcenter.storage.KeyChainCache;
import com.jalnoren.plugin.parentcenter.widget.course.CourseCardView;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.PC_KeyChainUtils;
import com.jalnoren.utils.RxBus;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import static com.jalnoren.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parent center, part 2: the parent-center screen (course rooms and units), game sessions and
 * their upload, the weekly report text and the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentCenterTest.StorageApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ParentCenterCourseTest {

    /**
     * Maps an age code to that age's course JSON; it is handed to the stub as
     * "parentcenter.courses".
     */
    private final Map<String, String> courses = new HashMap<>();
    /**
     * The stub adds uploaded payloads to this list while the test thread polls its size in
     * waitFor, hence the synchronized wrapper. The weekly-report test also pre-fills it so the
     * stub can serve the entry back.
     */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.data.clear();
        StubServer.received.clear();
        // Two rooms: age "1" with two courses, marked as learning, and age "3" with one course,
        // marked as suggested and as updated.
        StubServer.data.put("parentcenter.courseRooms", "[{\"age_text\":\"1\",\"course_num\":2,\"is_learning\":true},"
                + "{\"age_text\":\"3\",\"course_num\":1,\"suggest_learn\":true,\"updateCourse\":true}]");
        // The age "1" courses list the apps com.a, com.b and com.c; the 90-minute goal test adds
        // play time to these package keys.
        courses.put("1", "[{\"knowledge_name\":\"认识颜色\",\"subject_id\":\"4\",\"image\":\"c1.png\",\"app_list\":[{\"app_key\":\"com.a\"}]},"
                + "{\"knowledge_name\":\"数一数\",\"subject_id\":\"2\",\"image\":\"c2.png\",\"app_list\":[{\"app_key\":\"com.b\"},{\"app_key\":\"com.c\"}]}]");
        courses.put("3", "[{\"knowledge_name\":\"刷牙\",\"subject_id\":\"5\",\"image\":\"c3.png\",\"app_list\":[]}]");
        StubServer.data.put("parentcenter.courses", courses);
        StubServer.data.put("parentcenter.uploads", uploads);
        // key chain 文件跨测试保留：之前测试登录的用户设置（晚间休息等）不算
        new KeyChainCache(KeyChainCache.cfFileName).deleteCacheFile();
    }

    /** Opens the screen and waits until both lists are bound. */
    private static ParentCenterActivity openScreen() throws Exception {
        // The lists are filled asynchronously, so the helper waits until the unit list has an
        // adapter and at least one laid-out child.
        final ParentCenterActivity activity = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        final RecyclerView units = (RecyclerView) activity.findViewById(R.id.rv_course_unit);
        waitFor(() -> units.getAdapter() != null && units.getChildCount() > 0);
        return activity;
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** 新进程：没有之前测试留下的对话框和没走完的启动窗口流程；宝宝生日已填，启动时不弹宝宝信息框 */
    private static void freshDialogs() throws Exception {
        // currentDialog and dialogQueue are static (read and written with a null target).
        // Resetting them drops dialogs that earlier tests left showing or queued.
        Field current = FifoDialogManager.class.getDeclaredField("currentDialog");
        current.setAccessible(true);
        current.set(null, null);
        Field queue = FifoDialogManager.class.getDeclaredField("dialogQueue");
        queue.setAccessible(true);
        ((Collection<?>) queue.get(null)).clear();
        // subjects is an instance field of the RxBus singleton. Removing the
        // "StartWindowsLinksManger" entry discards whatever was registered under that key by
        // earlier tests.
        Field buses = RxBus.class.getDeclaredField("subjects");
        buses.setAccessible(true);
        ((Map<?, ?>) buses.get(RxBus.get())).remove("StartWindowsLinksManger");
        LoginInfoHelper.INSTANCE.updateBabyInfo(new BabyInfoBean(1500000000L, "Leo", "2"));
    }

    /** From the start: the home button, the verify quiz passed (8404), the parent-center screen. */
    private static ParentCenterActivity openFromHome() throws Exception {
        freshDialogs();
        // 主界面插件也是新的（新进程）
        PluginManager.get().addPlugin("MagicView", new PluginMagicView());
        // The MagicView plugin is registered before Main is built, so Main's setup uses this new
        // instance.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Only an ACTION_UP event is dispatched to the button; the next line depends on it having
        // started an activity for result.
        main.findViewById(R.id.iv_parent_center).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Answering the started intent with RESULT_OK plays the passed verify.
        // ParentCenterActivity is then built from the intent Main starts in response.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return Robolectric.buildActivity(ParentCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The server's users: this one, with password "pw". */
    private static Map<String, String> serverUser(String phone) {
        // The returned map is the same object the stub holds, so a test can poll it for
        // server-side changes, as the play-time test does.
        Map<String, String> users = new HashMap<>();
        users.put(phone, ParentCenterTest.user(phone, "0", 3));
        StubServer.data.put("parentcenter.users", users);
        StubServer.data.put("parentcenter.passwords", Collections.singletonMap(phone, "pw"));
        return users;
    }

    @Test
    public void theRouteAndAPassedVerifyOpenTheScreenWithCourseRoomsAndUnits() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        EngineActivity.callRoute("platform", "showParentCenter", "{}");
        // The route alone already records a start of ParentCenterActivity; the verify results
        // below are checked separately.
        assertEquals(ParentCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 家长验证通过才打开，取消不打开
        PluginManager.get().onActivityResult(PluginParentCenter.REQUEST_VERIFY, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        PluginManager.get().onActivityResult(PluginParentCenter.REQUEST_VERIFY, Activity.RESULT_OK, null);
        assertEquals(ParentCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 只打开一次（验证插件不再另外打开）
        assertNull(shadowOf(main).getNextStartedActivity());

        ParentCenterActivity activity = openScreen();
        RecyclerView rooms = (RecyclerView) activity.findViewById(R.id.rv_course_room);
        // Two rooms make four items: positions 1 and 2 hold the room cards, and position 3 is the
        // end border checked below.
        assertEquals(4, rooms.getAdapter().getItemCount());
        View card = rooms.getLayoutManager().findViewByPosition(1);
        // Room age "1" is labelled "0-2岁". is_learning gives the learning label, and with no
        // updateCourse flag the update badge stays hidden.
        assertEquals("0-2岁", text(card, R.id.tv_cc_age));
        assertEquals("学习中", text(card, R.id.tv_suggest_learn));
        assertEquals(View.GONE, card.findViewById(R.id.img_update).getVisibility());
        // 结束边界也有图
        CourseCardAdapter cards = (CourseCardAdapter) rooms.getAdapter();
        // The end item is created and bound through the adapter directly, so the check does not
        // depend on whether position 3 is laid out on screen.
        RecyclerView.ViewHolder end = cards.onCreateViewHolder(rooms, cards.getItemViewType(3));
        cards.onBindViewHolder(end, 3);
        assertTrue(end.itemView.findViewById(R.id.img_end_border).getBackground() != null);

        RecyclerView units = (RecyclerView) activity.findViewById(R.id.rv_course_unit);
        assertEquals(2, units.getAdapter().getItemCount());
        assertEquals("认识颜色", text(units.getChildAt(0), R.id.tv_title));
        // The first unit request asks for age "1", the learning room's age.
        assertEquals("1", StubServer.received.get("/Course/courseRoom/flag/1").get("age"));
    }

    @Test
    public void oneCardIsUnfoldedAtATimeAndCoursesOverNinetyMinutesCount() throws Exception {
        ParentCenterActivity activity = openScreen();
        RecyclerView rooms = (RecyclerView) activity.findViewById(R.id.rv_course_room);
        View first = rooms.getLayoutManager().findViewByPosition(1);
        View second = rooms.getLayoutManager().findViewByPosition(2);
        // Each card view keeps its CardUnfoldListener as the view tag, which is how the fold state
        // is read.
        assertTrue(((CourseCardAdapter.CardUnfoldListener) first.getTag()).isUnfold());
        assertFalse(((CourseCardAdapter.CardUnfoldListener) second.getTag()).isUnfold());

        // Clicking the second card unfolds it and folds the first, then units are requested again
        // with that room's age, "3".
        second.performClick();
        assertTrue(((CourseCardAdapter.CardUnfoldListener) second.getTag()).isUnfold());
        assertFalse(((CourseCardAdapter.CardUnfoldListener) first.getTag()).isUnfold());
        waitFor(() -> "3".equals(StubServer.received.get("/Course/courseRoom/flag/1").get("age")));
        assertEquals("建议学习", text(second, R.id.tv_suggest_learn));

        // 课程的应用累计超过 90 分钟才算达成，正好 90 分钟不算
        AppGameTimeManager.Companion.getInstance().addGameTime("com.a", 90 * 60 + 1);
        AppGameTimeManager.Companion.getInstance().addGameTime("com.b", 60 * 60);
        AppGameTimeManager.Companion.getInstance().addGameTime("com.c", 30 * 60);
        assertEquals(1, CourseRoomManager.INSTANCE.getGoalCompleteNum("1"));
        assertEquals("1/2", ((CourseCardAdapter) rooms.getAdapter()).getData(1).getCourseNumEx().toString());
        AppGameTimeManager.Companion.getInstance().addGameTime("com.c", 1);
        assertEquals(2, CourseRoomManager.INSTANCE.getGoalCompleteNum("1"));
    }

    @Test
    public void cardsReusedWhileScrollingAreFoldedUnlessCurrent() throws Exception {
        // Eight rooms make the list wider than the screen. Eight scrolls of 400 px move it 3200
        // px, and an idle after each lets recycling and rebinding finish.
        StubServer.data.put("parentcenter.courseRooms", "[" + String.join(",", Collections.nCopies(8, "{\"age_text\":\"1\"}")) + "]");
        RecyclerView rooms = (RecyclerView) openScreen().findViewById(R.id.rv_course_room);
        for (int i = 0; i < 8; i++) {
            rooms.scrollBy(400, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 第一张（当前的）已滑出；复用它的卡片收起
        assertNull(rooms.getLayoutManager().findViewByPosition(1));
        // Any visible child that holds a listener must report folded.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            Object card = rooms.getChildAt(i).getTag();
            assertFalse(card instanceof CourseCardAdapter.CardUnfoldListener && ((CourseCardAdapter.CardUnfoldListener) card).isUnfold());
        }
    }

    @Test
    public void aCourseCardViewOfWrappedWidthIsLaidOutTenPixelsWider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseCardView card = new CourseCardView(activity);
        // The width measured without constraints is the baseline; laid out as WRAP_CONTENT inside
        // a FrameLayout, the card must end up 10 px wider.
        card.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = card.getMeasuredWidth();
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width + 10, card.getWidth());
    }

    @Test
    public void gameSessionsAreTimedScoredBySubjectAndUploaded() throws Exception {
        // The app's own package is used as the game, so the served course info applies to the
        // running app.
        String pkg = App.get().getPackageName();
        Map<String, String> infos = new HashMap<>();
        infos.put(pkg, "{\"position\":\"2\",\"unit_age\":\"1\",\"unit_id\":\"u1\",\"course_id\":\"c1\",\"subject_id\":\"2\",\"is_belongcourse\":\"1\"}");
        StubServer.data.put("parentcenter.appCourseInfo", infos);
        String user = ParentCenterTest.user("13800000009", "0", 3);
        Map<String, String> users = new HashMap<>();
        users.put("13800000009", user);
        StubServer.data.put("parentcenter.users", users);
        // Signs in locally with the same user record the stub serves, so the upload carries this
        // phone number.
        LoginInfoHelper.INSTANCE.saveOrUpdateLoginInfo(new Gson().fromJson("{\"ucenter\":[{}],\"userinfo\":[" + user + "]}", LoginInfoBean.class));

        // 启动：取课程信息，记下打开；进入：开始一次学习
        Robolectric.buildActivity(Main.class).setup();
        // Course info is fetched asynchronously at start; the session below exists once it has
        // arrived.
        waitFor(() -> GameTimeHelper.getCourseInfo(pkg) != null);
        List<AbilityManager.Record> records = AbilityManager.getRecords();
        assertEquals(AbilityManager.TYPE_OPEN, records.get(records.size() - 1).type);
        GameTime session = GameTimeHelper.getCurrentGameTime();
        // Moving the start back 10 minutes makes the session last at least 600 s, which the check
        // on total game time relies on.
        session.startTime -= 10 * 60 * 1000;

        // 直接从游戏中退出：这次游戏由服务上传，科目 2 得满分 20
        ParentCenterPao.exitGameEvents();
        // exitGameEvents only records a service start; the service is then run by hand with that
        // intent.
        Intent intent = shadowOf(App.get()).getNextStartedService();
        assertEquals(UpdateAbilityService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(UpdateAbilityService.class, intent).create().startCommand(0, 1);
        waitFor(() -> uploads.size() == 1);
        JsonObject data = new Gson().fromJson(uploads.get(0), JsonObject.class);
        // Only subject 2, the course's subject, appears, with score 20 from one session.
        assertEquals("20", data.getAsJsonObject("subject_2").get("score").getAsString());
        assertEquals("1", data.getAsJsonObject("subject_2").get("num").getAsString());
        assertEquals("13800000009", data.get("tel").getAsString());
        assertFalse(data.has("subject_1"));
        // 上传在另一线程写文件：每次只读一次
        waitFor(() -> {
            Map<Long, GameTime> left = GameTimeHelper.getGameTimeMap();
            return left != null && left.isEmpty();
        });
        // At least the 600 s made up above.
        assertTrue(AppGameTimeManager.Companion.getInstance().getAppGameTime(pkg).getGameTime() >= 600);
        records = AbilityManager.getRecords();
        assertEquals(AbilityManager.TYPE_CLOSE, records.get(records.size() - 1).type);

        // 单元里程碑只建一次；能力升级只在跨过 60/80 时
        assertTrue(QuantitativeTableManager.INSTANCE.addAppMilestonesEvent("u1", "课程", "单元",
                Arrays.asList(new AppBean("com.a"))) != null);
        assertNull(QuantitativeTableManager.INSTANCE.addAppMilestonesEvent("u1", "课程", "单元",
                Arrays.asList(new AppBean("com.a"))));
        // Ability 1 produces a record whose message names 数学思维.
        QuantitativeTableManager.INSTANCE.addAbilityMilestonesEvent(1);
        records = AbilityManager.getRecords();
        assertEquals("铛铛铛，您的宝宝[数学思维]能力升级啦！", records.get(records.size() - 1).message);
        // 55 to 60 reaches the 60 mark and counts; 80 to 100 starts at 80, crosses nothing new and
        // does not count.
        assertTrue(QuantitativeTableManager.INSTANCE.isAbilityUpgrade(55, 60));
        assertFalse(QuantitativeTableManager.INSTANCE.isAbilityUpgrade(80, 100));
    }

    @Test
    public void weeklyReportTextFollowsLearningTimeAndPlayCount() {
        ReportTextBuilder builder = ReportTextBuilder.getInstance();
        // 300 s still gets the too-short text, while 301 s gets the medium text; 1800 s with 60
        // plays gets the excellent text.
        assertTrue(builder.buildReportText(ReportTextBuilder.categoryMath, 300L, 100).startsWith("宝宝在上一周的学习时间太短了"));
        String medium = builder.buildReportText(ReportTextBuilder.categoryMath, 301L, 30);
        assertTrue(medium, medium.contains("对<font color='#ff7a61'>数学思维</font>较感兴趣"));
        String longHigh = builder.buildReportText(ReportTextBuilder.categoryMath, 1800L, 60);
        assertTrue(longHigh, longHigh.startsWith("本周的学习报告显示，您的宝宝在数学领域表现优异，"));
        // Here the gap equals 40 minus 30.
        assertEquals(10, builder.calculateRatioGap(40, 30, 30));
    }

    @Test
    public void dialogsShowOneAtATimeAndThePickersReportTheChoice() throws Exception {
        freshDialogs();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With the birthday set by freshDialogs, starting Main shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        final List<String> events = new ArrayList<>();
        // Collects every string posted under the bus key the baby-info dialog reports to.
        RxBus.get().register("StartWindowsLinksManger", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String event) {
                events.add(event);
            }
        });
        // 没有宝宝生日：弹出宝宝信息框；后来的框排队
        LoginInfoHelper.INSTANCE.updateBabyInfo(new BabyInfoBean(0, null, null));
        // With a zero birthday the call returns "1" and shows the dialog; once a birthday is saved
        // it returns "0".
        assertEquals("1", ParentCenterPao.showUpdateBabyInfoDialog());
        Dialog baby = ShadowDialog.getLatestDialog();
        Dialog next = new Dialog(main);
        final List<String> dismissed = new ArrayList<>();
        // The baby dialog is current, so this one is queued and not shown yet.
        FifoDialogManager.INSTANCE.showDialog(next, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed.add("next");
            }
        });
        assertFalse(next.isShowing());
        ((EditText) baby.findViewById(R.id.et_baby_name)).setText("Mia");
        ((DatePicker) baby.findViewById(R.id.dp_birthday)).updateDate(2021, 4, 1);
        baby.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mia", LoginInfoHelper.INSTANCE.getBabyInfoBean().getName());
        assertEquals("20210501", PC_KeyChainUtils.INSTANCE.getValues("PCData_Birthday", ""));
        assertEquals(Collections.singletonList("finish_babyinfo_window"), events);
        // Confirming the baby dialog dismisses it, which lets the queued dialog show.
        assertTrue(next.isShowing());
        next.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("next"), dismissed);
        assertEquals("0", ParentCenterPao.showUpdateBabyInfoDialog());

        // 时间选择：选中项为蓝色并带上下线，点击回报所选值
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // "20" is the current value, so position 1 is drawn blue, and the first row hides its top
        // line.
        TimeAdapter times = new TimeAdapter(main, Arrays.asList("10", "20", "30"), "20");
        final String[] chosen = {null};
        times.setListener(new SelectTimeListener() {
            @Override
            public void selectTime(String values) {
                chosen[0] = values;
            }
        });
        list.setAdapter(times);
        main.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView selected = (TextView) list.getChildAt(1).findViewById(R.id.tv_time);
        assertEquals(main.getResources().getColor(R.color.pc_blue_color), selected.getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pop_top_lin).getVisibility());
        // A click reports the clicked row's value, not the current one.
        list.getChildAt(2).performClick();
        assertEquals("30", chosen[0]);

        // 应用更新：两列，只有点击标题回报，无缓存图标时用默认图标
        AppInfoBean app = new Gson().fromJson("{\"packageName\":\"com.x\"}", AppInfoBean.class);
        // Position 1 is the right-hand column of two, so its item has a right margin and no left
        // margin.
        AppUpdateAdapter updates = new AppUpdateAdapter(main, Arrays.asList(app, app));
        final int[] clicked = {-1};
        updates.setListener(new AppUpdateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked[0] = position;
            }
        });
        GridView grid = new GridView(main);
        View right = updates.getView(1, null, grid);
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) right.findViewById(R.id.rel_layout).getLayoutParams();
        assertTrue(margins.rightMargin > 0 && margins.leftMargin == 0);
        // A click on the item itself reports nothing; only the update text reports the position.
        right.performClick();
        assertEquals(-1, clicked[0]);
        right.findViewById(R.id.tv_update).performClick();
        assertEquals(1, clicked[0]);
        // No cached icon exists for com.x, so the default mipmap is set.
        assertEquals(R.mipmap.default_icon, shadowOf(((android.widget.ImageView) right.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aUserSignsInWithPhoneAndPasswordOnTheScreen() throws Exception {
        // Starts logged out, so the screen offers the login button.
        LoginInfoHelper.INSTANCE.loginOut();
        serverUser("13800000010");
        ParentCenterActivity activity = openFromHome();
        activity.findViewById(R.id.btn_to_login).performClick();
        final Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000010");
        ((EditText) login.findViewById(R.id.et_password)).setText("x");
        // The wrong password gets a toast and the dialog stays open for another try.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !login.isShowing());
        assertTrue(ParentCenterPao.isLogin());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_to_login).getVisibility());
        assertEquals("已登录：13800000010", ((TextView) activity.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void choosingAPlayTimeStoresItAndSendsItWithTheUser() throws Exception {
        final Map<String, String> users = serverUser("13800000011");
        ParentCenterTest.login(users.get("13800000011"));
        final RecyclerView use = (RecyclerView) openFromHome().findViewById(R.id.rv_use_time);
        // Five time options are shown; position 2, the 30-minute option, is drawn as selected.
        waitFor(() -> use.getChildCount() == 5);
        // 当前的 30 分钟选中
        int blue = App.get().getResources().getColor(R.color.pc_blue_color);
        assertEquals(blue, ((TextView) use.getChildAt(2).findViewById(R.id.tv_time)).getCurrentTextColor());
        // Choosing position 3 stores "45" locally and sends it to the server; the wait polls the
        // stub's user record until it carries the new value.
        use.getChildAt(3).performClick();
        assertEquals("45", PC_KeyChainUtils.INSTANCE.getValues("PC_Daily_UseTime", ""));
        waitFor(() -> users.get("13800000011").contains("\"everyday\":{\"use_time\":\"45\""));
        // The list is redrawn on the main looper before the new selection's color is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blue, ((TextView) use.getChildAt(3).findViewById(R.id.tv_time)).getCurrentTextColor());
    }

    @Test
    public void theWeeklyReportShowsForTheSignedInUsersRecordedSessions() throws Exception {
        Map<String, String> users = serverUser("13800000012");
        // A stored upload for this phone gives subject 2 600 s across 40 plays.
        uploads.add("{\"tel\":\"13800000012\",\"subject_2\":{\"score\":\"20\",\"num\":\"40\",\"time\":\"600\"}}");
        LoginInfoHelper.INSTANCE.loginOut();
        final TextView report = (TextView) openFromHome().findViewById(R.id.tv_report);
        // The report stays empty while no user is signed in.
        assertEquals("", report.getText().toString());
        ParentCenterTest.login(users.get("13800000012"));
        waitFor(() -> report.getText().toString().contains("对数学思维较感兴趣"));
    }

    @Test
    public void theAppUpdateGridListsTheServedAppsAndATapOpensTheStore() throws Exception {
        // The stub's app list is keyed by the requesting app's package name.
        StubServer.data.put("parentcenter.apps", Collections.singletonMap(App.get().getPackageName(),
                "[{\"packageName\":\"com.x\"},{\"packageName\":\"com.y\"}]"));
        // A market app is installed so the market intent has somewhere to go.
        BoxTest.installMarket();
        ParentCenterActivity activity = openFromHome();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_app_update);
        waitFor(() -> grid.getChildCount() == 2);
        // Tapping the update text of the second cell opens its market page.
        grid.getChildAt(1).findViewById(R.id.tv_update).performClick();
        assertEquals("market://details?id=com.y", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLessonsLabelTextAndCardComeFromItsAgeCode() {
        assertEquals("3-4岁", BabyLessonManager.INSTANCE.getLevelAge("3"));
        assertEquals("5+岁", BabyLessonManager.INSTANCE.getLevelAge("5"));
        // An unknown code such as "9" falls back to "0-2岁", just as an empty code falls back to
        // age_card_1.
        assertEquals("0-2岁", BabyLessonManager.INSTANCE.getLevelAge("9"));
        assertEquals("教育目标", BabyLessonManager.INSTANCE.getLevelContent("4"));
        assertEquals(R.mipmap.age_card_4, BabyLessonManager.INSTANCE.getLevelBg("4"));
        assertEquals(R.mipmap.age_card_1, BabyLessonManager.INSTANCE.getLevelBg(""));
    }
}
