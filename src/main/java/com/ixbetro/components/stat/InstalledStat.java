/*
 * Reports an app install for a game, channel and package key to a stat URL, and keeps the result
 * in the private "installed.xml" preferences. save queues the work on QueueExe's default executor,
 * builds an InstalledStatData, and posts it through HttpConnection. Only an HTTP 200 reply sets
 * the key's reported flag and stores packageKey as the current version. isSaved and getOldVersion
 * read what that success path wrote, so a failed report leaves them unchanged. The install type is
 * stored apart from this through setInstallType and getInstallType.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.util.HttpConnection;

/**
 * 安装统计
 *
 */
public final class InstalledStat {

    /**
     * Every method here uses this one file, so the reported flags, the current version and the
     * install type are stored side by side.
     */
    private static final String PREFS_FILE = "installed.xml";

    //上报成功时的包版本
    private static final String CUR_VERSON_KEY = "versionKey";

    //用于区分是安装还是更新
    private static final String INSTALL_TYPE = "installType";


    /**
     * 指定的渠道号打包是否已经上报
     */
    public static boolean isSaved(Context context, String uuid, String gameKey, String qdKey, String packageKey) {
        SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The key joins the three keys with underscores, for example "g_c_p". The flag is false
        // until a report for that key gets a 200 reply.
        return config.getBoolean(gameKey + "_" + qdKey + "_" + packageKey, false);
    }


    /**
     * 获取老版本的版本
     */
    public static String getOldVersion(Context context){
        SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Returns an empty string until the first report succeeds.
        return  config.getString(CUR_VERSON_KEY,"");
    }


    /**
     * 保存installType
     */
    public static boolean setInstallType(Context context, int installType) {
        SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // commit writes at once and returns whether the write succeeded.
        return config.edit().putInt(INSTALL_TYPE, installType).commit();
    }

    public static int getInstallType(Context context) {
        SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // Returns 0 when setInstallType was never called.
        return config.getInt(INSTALL_TYPE, 0);
    }

    /**
     * 保存安装统计
     */
    public static void save(final String statUrl, final Context context, final String uuid, final String gameKey, final String qdKey, final String packageKey,
                            final int installType, final String oldPackageKey) {

        // Runs off the caller's thread, so isSaved can still return false just after save returns.
        QueueExe.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                InstalledStatData statData = InstalledStatData.obtain(context, uuid, gameKey, qdKey, packageKey,
                        installType, oldPackageKey);

                HttpConnection.create(statUrl, statData.toHttpParams(), new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(int responseCode, String result) {
                        // Any other response code writes nothing, so the report is still treated
                        // as not sent.
                        if (responseCode == 200) {
                            SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);


                            //记录安装上报成功
                            String key = gameKey + "_" + qdKey + "_" + packageKey;

                            // The flag and the version are written by two separate commits, the
                            // flag first.
                            config.edit().putBoolean(key, true).commit();

                            //记录当前版本
                            config.edit().putString(CUR_VERSON_KEY,packageKey).commit();
                        }
                    }
                }).exec(false);

            }
        });
    }
}
