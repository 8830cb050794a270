/*
 * Runs the startup database step: four databases are copied one after another, then the user is
 * routed. Without the "isUsing" flag the guide pages are shown; otherwise the app is entered
 * unless splashFinished shows that an update dialog has taken over.
 */
package com.dordavia.common;

import com.dordavia.util.AppUtils;

/**
 * 初始化数据库
 */
final class DatabaseInitTask implements Runnable {

    final Welcome activity;

    DatabaseInitTask(Welcome activity) {

        this.activity = activity;
    }

    @Override
    public final void run() {
        long value = AppUtils.getCurrentTime();
        AppUtils.copyDatabase(activity.context);
        AppUtils.copyAssetDatabase(activity.context);
        AppUtils.copyDefaultDatabase(activity.context);
        AppUtils.copyConfigDatabase(activity.context);
        new StringBuilder().append("拷贝数据库耗时").append(AppUtils.getCurrentTime() - value).append("毫秒！！");
        if (!AppUtils.getBoolean(activity.context, "isUsing")) {
            activity.showGuidePages();
            return;
        }
        if (!activity.splashFinished)
            activity.enterApp();
    }
}
