/*
 * Tracks the app's activities through Android lifecycle callbacks, keeping them in a stack in
 * creation order for navigation helpers, plus one StatisticPath per activity for page-time
 * statistics. A path is opened by beginPage or beginPath, by resumePath when an activity whose
 * class has an enabled NeedStatistic annotation resumes, or by trackFragment when an annotated
 * fragment is shown. Paths are written to StatisticCache on every pause, and also when a fragment
 * replaces them. Counters of lifecycle callbacks answer visibility questions, resume and pause are
 * forwarded to MobclickAgent, and per-activity entries are dropped on destroy.
 */
package com.zenbetra.benben.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.frgts.HomeFragment;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.model.NeedStatistic;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class NewsLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Pushed on create and removed on destroy, so the top is the most recently created live
     * activity, which is not necessarily the one in front.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Holds one current path per activity. beginPage, beginPath and an annotated resume replace it
     * without reporting the old one; only trackFragment reports before replacing.
     */
    private final Map<Activity, StatisticPath> statisticPaths = new HashMap<>();
    /**
     * Names set by callers and sent as the name field of each report; the value is null when none
     * was set.
     */
    private final Map<Activity, String> activityNames = new HashMap<>();

    /**
     * These counters only ever increase, and their differences give the state: for example, 3
     * starts and 2 stops means isVisible is true.
     */
    private int resumeCount = 0;
    private int pauseCount = 0;
    private int startCount = 0;
    private int stopCount = 0;

    /**
     * Returns null when no path has been opened for the activity.
     */
    public StatisticPath getPath(Activity activity) {
        return statisticPaths.get(activity);
    }

    public void setActivityName(Activity activity, String activityName) {
        if (activity == null || TextUtils.isEmpty(activityName)) {
            return;
        }
        activityNames.put(activity, activityName);
    }

    /**
     * Only updates an existing path. The sub page then shows as "page>subPage" in the path strings
     * built for activities above this one.
     */
    public void setSubPage(Activity activity, String subPage) {
        if (activity == null || TextUtils.isEmpty(subPage)) {
            return;
        }
        if (statisticPaths.containsKey(activity)) {
            statisticPaths.get(activity).subPage = subPage;
        }
    }

    public void setPageTitle(Activity activity, String title) {
        if (activity == null || TextUtils.isEmpty(title)) {
            return;
        }

        if (statisticPaths.containsKey(activity)) {
            StatisticPath statisticPath = statisticPaths.get(activity);
            statisticPath.setTitle(title);
        }
    }

    /**
     * Ignored when both the given and the tracked fragment are non-null and differ, so a fragment
     * that is no longer tracked cannot overwrite the page. A null fragment always applies.
     */
    public void setFragmentPage(Activity activity, Fragment fragment, String page) {
        if (activity == null || TextUtils.isEmpty(page)) {
            return;
        }

        if (statisticPaths.containsKey(activity)) {
            StatisticPath statisticPath = statisticPaths.get(activity);

            if (fragment != null && statisticPath.fragment != null) {
                if (!fragment.equals(statisticPath.fragment)) {
                    return;
                }
            }
            statisticPath.setPage(page);
        }
    }

    public void clearSubPage(Activity activity) {
        if (activity == null) {
            return;
        }
        if (statisticPaths.containsKey(activity)) {
            statisticPaths.get(activity).subPage = null;
        }
    }

    /**
     * Starts a fresh path with no module and restarts the elapsed clock, replacing any stored path
     * without reporting it.
     */
    public void beginPage(Activity activity, String page) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(page)) {
            return;
        }

        StatisticPath pathQuota = new StatisticPath();

        pathQuota.activity = activity;
        pathQuota.page = page;
        pathQuota.startTime = System.currentTimeMillis();

        statisticPaths.put(activity, pathQuota);
    }

    /**
     * Same as beginPage but also sets the module; both values must be non-empty or nothing
     * changes.
     */
    public void beginPath(Activity activity, String module, String page) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(page)) {
            return;
        }

        StatisticPath statisticPath = new StatisticPath();
        statisticPath.activity = activity;
        statisticPath.module = module;

        statisticPath.page = page;
        statisticPath.startTime = System.currentTimeMillis();

        statisticPaths.put(activity, statisticPath);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MobclickAgent.onResume(activity);
        resumeCount++;

        // Restarts timing so that time spent behind another activity is not counted toward this
        // page.
        resumePath(activity);
    }


    @Override
    public void onActivityPaused(Activity activity) {
        MobclickAgent.onPause(activity);
        pauseCount++;

        // Reports on every pause, so an activity resumed and paused twice produces two records,
        // each timed from its own resume.
        reportPath(activity);
    }


    @Override
    public void onActivityStopped(Activity activity) {
        stopCount++;
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stack.remove drops the first matching entry.
        activityStack.remove(activity);

        if (statisticPaths.containsKey(activity)) {
            statisticPaths.remove(activity);
        }
        if (activityNames.containsKey(activity)) {
            activityNames.remove(activity);
        }
    }

    /**
     * Replaces the activity's path when an annotated fragment is shown, first reporting the
     * previous path without a path string or title.
     */
    public void trackFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, boolean isBackStacked) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        FragmentActivity activity = fragment.getActivity();

        // HomeFragment is swapped for its current child before the back-stack check, so the
        // child's annotation decides what is tracked.
        if (fragment instanceof HomeFragment) {
            fragment = ((HomeFragment)fragment).getCurrentFragment();
        }

        if (isBackStacked) {
            return;
        }

        NeedStatistic needStatistic = fragment.getClass().getAnnotation(NeedStatistic.class);
        if (needStatistic != null && needStatistic.isNeed()) {
            String module = needStatistic.module();
            String page = needStatistic.page();

            StatisticPath path = statisticPaths.get(activity);

            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(page)) {
                return;
            }

            // Showing the same fragment again keeps its original start time rather than splitting
            // the interval.
            if (path != null && fragment.equals(path.fragment)) {// this fragment is already being tracked
                return;
            }

            StatisticParam statisticParam;

            // Closes the previous interval with its elapsed time up to now before the new one
            // starts.
            if (path != null) {
                String activityName = activityNames.get(activity);
                statisticParam = new StatisticParam(path.module, path.page, activityName, path.getElapsed(), null, null);
                StatisticCache.recordStatistic(statisticParam);
            }

            path = new StatisticPath();
            path.activity = activity;
            path.fragment = fragment;
            path.module = module;

            path.page = page;
            path.startTime = System.currentTimeMillis();

            statisticPaths.put(activity, path);
        }

    }

    /**
     * If the activity class is annotated, each resume builds a new path, which drops the page,
     * fragment and title set earlier. Otherwise any existing path is reused with its start time
     * reset. The sub page is cleared in both cases.
     */
    private void resumePath(Activity activity) {

        StatisticPath path = statisticPaths.get(activity);

        NeedStatistic needStatistic = activity.getClass().getAnnotation(NeedStatistic.class);
        if (needStatistic != null && needStatistic.isNeed()) {
            path = new StatisticPath();
            path.module = needStatistic.module();
            path.page = needStatistic.page();
            statisticPaths.put(activity, path);
        }

        if (path != null) {
            path.activity = activity;
            path.startTime = System.currentTimeMillis();

            path.clearSubPage();
        }
    }

    /**
     * Leaves the path in place so it can be resumed. The record includes the path string of the
     * activities below the top and the title.
     */
    private void reportPath(Activity activity) {
        StatisticParam statisticParam;
        if (statisticPaths.containsKey(activity)) {
            StatisticPath path = statisticPaths.get(activity);
            String activityName = activityNames.get(activity);
            statisticParam = new StatisticParam(path.module, path.page, activityName, path.getElapsed(), path.getPathString(), path.getTitle());
            StatisticCache.recordStatistic(statisticParam);
        }
    }


    public synchronized boolean isVisible() {
        return startCount > stopCount;
    }

    public synchronized boolean hasResumedActivity() {
        return resumeCount > pauseCount;
    }

    /**
     * True only when the start and stop counts are equal.
     */
    public synchronized boolean isBackground() {
        return startCount == stopCount;
    }

    /**
     * Finishes every stacked activity in creation order and then clears the stack, so the later
     * onActivityDestroyed calls find nothing to remove.
     */
    public synchronized void finishAllActivities() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Keeps only instances whose class is exactly MainActivity, not subclasses. Iterator.remove
     * lets the loop remove entries from the stack while it walks through it.
     */
    public synchronized void finishOtherActivities() {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && activity.getClass() != MainActivity.class) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * When needReport is set, the path is reported and dropped first. The given activity is
     * finished only through finishOtherActivities, so a MainActivity passed in stays open.
     */
    public synchronized void closeActivity(Activity activity, boolean needReport) {
        if (activity == null) {
            return;
        }
        if (needReport && statisticPaths.containsKey(activity)) {
            reportPath(activity);
            statisticPaths.remove(activity);
        }
        finishOtherActivities();
    }

    /**
     * Sends the user to the launcher. The process keeps running even though the analytics SDK is
     * told it is being killed.
     */
    public synchronized void exitToHome(MainActivity mainActivity) {
        MobclickAgent.onKillProcess(AppContext.getInstance());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        mainActivity.startActivity(intent);
    }

    /**
     * The finally block makes sure the process is killed even if finishing activities or the
     * analytics call throws.
     */
    public synchronized void killProcess() {
        try {
            finishAllActivities();
            MobclickAgent.onKillProcess(AppContext.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(AppContext.getInstance().getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public synchronized boolean containsMainActivity() {
        boolean isContained = false;
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (null != activity && activity.getClass() == MainActivity.class) {
                isContained = true;
                break;
            }
        }

        return isContained;
    }

    /**
     * Second from the top: for a stack [A,B,C] the size is 3, the index is 1, and the result is B.
     * Fewer than two entries gives null.
     */
    public synchronized Activity getPreviousActivity() {
        int secondIndex = activityStack.size() - 2;
        if (secondIndex >= 0 && activityStack.size() > secondIndex) {
            return activityStack.get(secondIndex);
        }

        return null;
    }

    /**
     * Everything below the top: [A,B,C] gives [A,B]. An empty stack or a single entry gives an
     * empty list.
     */
    public synchronized List<Activity> getPreviousActivities() {
        List<Activity> previousActivities = new ArrayList<>();
        int preIndex = activityStack.size() - 1;
        if (preIndex >= 0) {
            for (int i = 0; i < preIndex; i++) {
                previousActivities.add(activityStack.get(i));
            }
        }
        return previousActivities;
    }

    public synchronized Activity getTopActivity() {
        int topIndex = activityStack.size() - 1;
        if (topIndex >= 0 && activityStack.size() > topIndex) {
            return activityStack.get(topIndex);
        }

        return null;
    }

    /**
     * Returns the live stack itself, so changes made by callers alter this handler's state.
     */
    public synchronized Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * An inner class, so getPathString can read the outer stack and path map.
     */
    public class StatisticPath {
        public String module;
        public String page;
        public String subPage;
        public Activity activity;
        public Fragment fragment;
        public long startTime;//start timestamp

        private String title;

        /**
         * A startTime of 0 means the timer was never started, and the result is 0.
         */
        public long getElapsed() {
            return startTime != 0 ? System.currentTimeMillis() - startTime : 0;
        }

        public void clearSubPage() {
            this.subPage = null;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Falls back to the last segment of the path string and caches it until setTitle is
         * called. For example, "Home>News" gives "News", which is the page of the activity below
         * the top, not this path's own page.
         */
        public String getTitle() {
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
            String pathString = getPathString();
            if (!TextUtils.isEmpty(pathString)) {
                String[] items = pathString.split(">");
                title = items.length > 0 ? items[items.length - 1] : "";
            }
            return title;
        }

        /**
         * Built from every activity below the current top, whichever path it is called on. Each
         * activity adds its page, or "page>subPage", and a single space stands in when it has no
         * path or page. For example, [A(page Home, sub Tab2), B(no path), C] gives "Home>Tab2> ".
         */
        public String getPathString() {
            StringBuilder sb = new StringBuilder();
            List<Activity> activities = getPreviousActivities();
            if (!activities.isEmpty()) {
                for (int i = 0; i < activities.size(); i++) {
                    StatisticPath statisticPath = getPath(activities.get(i));
                    String page = null;
                    if(statisticPath != null) {
                        page = !TextUtils.isEmpty(statisticPath.subPage) ? statisticPath.page + ">" + statisticPath.subPage : statisticPath.page;
                        page = TextUtils.isEmpty(page) ? null : page;
                    }
                    page = TextUtils.isEmpty(page) ? " " : page;
                    sb.append(page);
                    if (i < activities.size() - 1) {
                        sb.append(">");
                    }
                }
            }
            return sb.toString();
        }
    }

}
