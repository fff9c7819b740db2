/*
 * Exercises the uninstall survey plugin from end to end. A PACKAGE_REMOVED broadcast reaches the
 * app's receiver, UninstallFeedbackLauncher picks which installed product of the family should
 * ask, and the chosen survey activity loads questions from the stub server and posts the answers.
 * setUp starts and empties the stub server, makes RxJava's io scheduler run inline and restores
 * the package data scheme on the receiver's filter. Started activities are read one at a time from
 * the application shadow, and a null read means nothing more was started.
 */
package com.jalnoren.plugin.uninstallfeedback;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.plugin.uninstallfeedback.activity.UninstallFeedbackActivity;
import com.jalnoren.plugin.uninstallfeedback.activity.UninstallFeedbackLandscapeActivity;
import com.jalnoren.plugin.uninstallfeedback.launcher.UninstallFeedbackLauncher;
import com.jalnoren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Map;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uninstall survey: the PACKAGE_REMOVED receiver, the election among installed products and the
 * survey page against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class UninstallFeedbackTest {

    /**
     * Intent action a product's survey activity declares; installSiblingWithSurvey gives the
     * sibling an activity filtering on it.
     */
    private static final String ACTION = "com.jalnoren.plugin.uninstallfeedback.activity";
    private static final String SIBLING = "com.ralbetec.jalnoren.sibling";

    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Canned responses and recorded requests are cleared so earlier tests' entries don't show
        // up here; noQuestionsNoSurvey relies on received being empty.
        StubServer.data.clear();
        StubServer.received.clear();
        // 网络在测试线程上同步执行
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                // immediate runs work on the calling thread, so stub server calls finish before
                // the test's next line.
                return Schedulers.immediate();
            }
        });
        app = shadowOf(App.get());
        // Robolectric keeps only the actions of a manifest receiver's filter; give back its <data>.
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_REMOVED)) {
                // Without the package scheme the filter would not match the package: data URI that
                // sendRemoved sends.
                w.getIntentFilter().addDataScheme("package");
            }
        }
    }

    @After
    public void tearDown() {
        // Removes the io scheduler hook so other tests get RxJava's normal scheduling.
        RxJavaHooks.reset();
    }

    private void installSiblingWithSurvey() {
        ComponentName survey = new ComponentName(SIBLING, SIBLING + ".Survey");
        shadowOf(App.get().getPackageManager()).addActivityIfNotPresent(survey);
        shadowOf(App.get().getPackageManager()).addIntentFilterForActivity(survey, new IntentFilter(ACTION));
    }

    private void sendRemoved(String pkg, boolean replacing) {
        // The removed package travels in the data URI as package:<name>, matching the scheme added
        // to the filter in setUp.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        // EXTRA_REPLACING true marks an update rather than a removal.
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        App.get().sendBroadcast(intent);
        // Idling delivers the broadcast and runs whatever the receiver posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The product array as another build of the family would carry it. */
    private Context withProducts(final String... packages) {
        // Every getStringArray call on this context returns packages whatever id is asked for, so
        // the launcher sees the given order as the product list.
        return new ContextWrapper(App.get()) {
            @Override
            public Resources getResources() {
                // The new Resources reuse the app's assets, metrics and configuration, so
                // everything else resolves as before.
                Resources base = super.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        return packages;
                    }
                };
            }
        };
    }

    @Test
    public void siblingRemovalOpensTheSurveyWithTheRemovedPackage() {
        StubServer.data.put("feedback.questions", "[{\"id\":\"1\",\"content\":\"不好玩\"}]");
        installSiblingWithSurvey();

        // An update is no removal, and a package outside the family is not ours to ask about.
        sendRemoved("com.ralbetec.jalnoren.removed", true);
        sendRemoved("org.example.other", false);
        assertNull(app.getNextStartedActivity());

        // The sibling is not in this app's array, so this app (index 0) is the one to ask.
        sendRemoved("com.ralbetec.jalnoren.removed", false);
        Intent started = app.getNextStartedActivity();
        assertEquals(UninstallFeedbackActivity.class.getName(), started.getComponent().getClassName());
        // The survey receives the removed package under packageName.
        assertEquals("com.ralbetec.jalnoren.removed", started.getStringExtra("packageName"));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void onlyTheLowestIndexedInstalledProductAsks() {
        StubServer.data.put("feedback.questions", "[{\"id\":\"1\",\"content\":\"不好玩\"}]");
        String self = App.get().getPackageName();

        // The sibling comes first in the array but has no survey page installed: this app asks.
        UninstallFeedbackLauncher.launchFeedback(withProducts(SIBLING, self), "com.ralbetec.jalnoren.removed");
        assertEquals(UninstallFeedbackActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // Once it declares the action, the sibling asks instead.
        installSiblingWithSurvey();
        UninstallFeedbackLauncher.launchFeedback(withProducts(SIBLING, self), "com.ralbetec.jalnoren.removed");
        // A null read means this app started nothing, leaving the survey to the sibling.
        assertNull(app.getNextStartedActivity());

        // This app first in the array; on a tablet the landscape page opens.
        RuntimeEnvironment.setQualifiers("large");
        UninstallFeedbackLauncher.launchFeedback(withProducts(self, SIBLING), "com.ralbetec.jalnoren.removed");
        // With the large qualifier set before the call, the launcher picks the landscape activity.
        assertEquals(UninstallFeedbackLandscapeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void surveyLoadsQuestionsAndPostsSignedAnswers() {
        StubServer.data.put("feedback.questions",
                "[{\"id\":\"7\",\"content\":\"不好玩\"},{\"id\":\"9\",\"content\":\"占空间\"}]");
        Intent intent = new Intent(App.get(), UninstallFeedbackActivity.class).putExtra("packageName", SIBLING);
        // The activity is built directly with the extra a launch would carry, skipping the
        // broadcast.
        Activity activity = Robolectric.buildActivity(UninstallFeedbackActivity.class, intent).setup().get();
        // Idling lets the loaded questions be rendered before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // The stub answers only a request whose CommonHeaderSign is the MD5 of its data.
        LinearLayout questions = (LinearLayout) activity.findViewById(R.id.uninstall_feedback_questions);
        // Each served question becomes one CheckBox in served order, so index 1 is the question
        // with id "9".
        assertEquals(2, questions.getChildCount());
        assertEquals("占空间", ((CheckBox) questions.getChildAt(1)).getText().toString());
        ((CheckBox) questions.getChildAt(1)).setChecked(true);
        activity.findViewById(R.id.uninstall_feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stub records the submitted fields per path; answer holds "9", the id behind the one
        // checked box.
        Map<String, String> posted = StubServer.received.get("/Feedback/submit");
        assertEquals(SIBLING, posted.get("package_name"));
        assertEquals("9", posted.get("answer"));
        // The header fields are only checked for the app's package name and a model key, not for
        // their full content.
        assertTrue(posted.get("CommonHeaderData").contains(App.get().getPackageName()));
        assertTrue(posted.get("ClientHeaderInfo").contains("model"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noQuestionsNoSurvey() {
        // With no feedback.questions entry served, the removal still leads to a getQuestions
        // request but to no activity start.
        sendRemoved("com.ralbetec.jalnoren.removed", false);
        assertEquals("/Feedback/getQuestions", StubServer.received.keySet().iterator().next());
        assertNull(app.getNextStartedActivity());
    }
}
