package com.dordavia.common;

/**
 * 应用升级状态
 */
public final class AppState {
    /** 启动页已开始下载新版本 */
    public static boolean updateStarted;
    /** 关于页正在检查或下载更新 */
    public static boolean isUpdating;
}
