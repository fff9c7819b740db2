/*
 * Decides whether this app should show the uninstall questionnaire for a package that was just
 * removed, and if so opens the feedback screen. launchFeedback rejects an empty name, then asks
 * shouldHandleFeedback, which ranks the apps that answer the questionnaire action by their index
 * in a string-array resource; only the app with the smallest index goes on. It then loads the
 * questions, picks a tablet or phone activity, and starts it through a PendingIntent, calling
 * startActivity directly if sending fails.
 */
package com.jalnoren.plugin.uninstallfeedback.launcher;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.jalnoren.plugin.uninstallfeedback.R;
import com.jalnoren.plugin.uninstallfeedback.activity.UninstallFeedbackActivity;
import com.jalnoren.plugin.uninstallfeedback.activity.UninstallFeedbackLandscapeActivity;
import com.jalnoren.plugin.uninstallfeedback.dl.bean.QuestionBean;
import com.jalnoren.utils.UIUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：启动卸载问卷
 */
public class UninstallFeedbackLauncher {


    // 卸载问卷页面
    private static final String ACTIVITY_ACTION = "com.jalnoren.plugin.uninstallfeedback.activity";

    // 产品包名前缀
    private static final String PRODUCT_PACKAGE_PREFIX = "com.ralbetec.jalnoren.";

    /**
     * 判断自己是否应该负责处理卸载的包的卸载问卷<br/>
     * 遍历所有应用，选择优先级数字最小的那个包名的<br/>
     */
    @SuppressLint("WrongConstant")
    private static boolean shouldHandleFeedback(Context context, String packageName) {
        // 优先级映射表，数字越小，优先级越高
        Map<String, Integer> priorityMap = new HashMap<>();
        // The array index is the priority, so the first entry gets 0, the highest; if a package
        // appears twice, the later index overwrites the earlier one.
        String[] packageNames = context.getResources().getStringArray(R.array.jalnoren_product_packagename_array);
        for (int i=0; i<packageNames.length; i++) {
            priorityMap.put(packageNames[i], i);
        }

        // 没有被监听到包被卸载，那么这个应用肯定不会被卸载
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // 不在优先级映射表里的包的卸载都不处理，除非这个包的包名以PRODUCT_PACKAGE_PREFIX开头
        if (priorityMap.get(packageName) == null && !packageName.startsWith(PRODUCT_PACKAGE_PREFIX)) {
            return false;
        }

        // 自己不在优先级映射表中，不处理
        Integer selfPriority = priorityMap.get(context.getPackageName());
        if (selfPriority == null) {
            return false;
        }

        // Finds every installed activity that answers ACTIVITY_ACTION; a package with several
        // matching activities adds several entries.
        Intent questionnaireIntent = new Intent();
        questionnaireIntent.setAction(ACTIVITY_ACTION);
        List<ResolveInfo> activities = context.getPackageManager().
                queryIntentActivities(questionnaireIntent, PackageManager.GET_ACTIVITIES);
        if (activities == null || activities.size() <= 0) {
            return false;
        }

        int[] priorities = new int[activities.size()];
        for (int i=0; i<activities.size(); i++) {
            int priority;
            Integer p = null;
            ResolveInfo resolve = activities.get(i);
            ActivityInfo activity = resolve.activityInfo;
            if (activity != null && !TextUtils.isEmpty(activity.packageName)) {
                p = priorityMap.get(activity.packageName);
            }

            if(p!=null){
                priority = p.intValue();
            }else{
                // Packages not in the map get 9999, so they sort after every listed package as
                // long as the array has fewer than 9999 entries.
                priority = 9999;
            }
            priorities[i] = priority;
        }

        // Example: self index 2, and resolved packages at indices 5, 2 and an unlisted one give
        // [2, 5, 9999], so priorities[0] is 2 and this app handles it; if an app with index 0 also
        // resolves, it returns false.
        Arrays.sort(priorities);

        // 如果自己是优先级数字最小的，那么自己应该负责处理卸载问卷
        return selfPriority == priorities[0];
    }

    /**
     * 启动卸载问卷
     *
     * @param packageName 卸载的应用
     */
    public static void launchFeedback(final Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!shouldHandleFeedback(context, packageName)) {
            return;
        }

        // Without questions there is nothing to ask, so no screen is opened.
        List<QuestionBean> questions = QuestionProvider.getQuestions(context);
        if (questions == null || questions.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("packageName", packageName);

        if (UIUtil.isTablet()) {
            intent.setClass(context, UninstallFeedbackLandscapeActivity.class);
        } else {
            intent.setClass(context, UninstallFeedbackActivity.class);
        }

        // NEW_TASK is required because the context passed in may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take
        // this intent's packageName extra.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        }catch (Exception e){
            e.printStackTrace();
            context.startActivity(intent);
        }

    }

}
