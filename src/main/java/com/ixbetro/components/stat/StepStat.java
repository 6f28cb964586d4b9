/*
 * Reports the download or setup step reached for a game, channel and package key, and remembers
 * the last step the server accepted in "steps.xml". save fills a StepStatData on QueueExe's
 * default executor and posts it through HttpConnection. Only an HTTP 200 reply stores the step,
 * which getSavedStep reads back.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.util.HttpConnection;

/**
 * 步骤统计
 *
 */
public class StepStat {

    /**
     * This file is kept apart from the install stats, so step keys and install keys never clash.
     */
    private static final String PREFS_FILE = "steps.xml";

    /**
     * 指定的渠道号步骤
     */
    public static int getSavedStep(Context context, String uuid, String gameKey, String qdKey, String packageKey) {
        SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The key is the three keys joined by underscores, plus "_step". It returns 0 until a step
        // report succeeds.
        return config.getInt(gameKey + "_" + qdKey + "_" + packageKey + "_step", 0);
    }

    /**
     * 保存步骤统计
     */
    public static void save(final String statUrl, final Context context, final String uuid, final String gameKey, final String qdKey, final String packageKey,
                            final int step,final String resVer) {

        // The report runs later on the queue, so getSavedStep may still return the old step just
        // after save returns.
        QueueExe.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                StepStatData  statData=new StepStatData();

                statData.gameKey=gameKey;
                statData.packageKey=packageKey;
                statData.qdKey=qdKey;
                statData.resVer=resVer;
                statData.step=step;
                statData.uuid=uuid;

                HttpConnection.create(statUrl, statData.toHttpParams(), new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(int responseCode, String result) {
                        // On a 200 reply the stored step is overwritten with the one just sent,
                        // even when it is lower than the stored one.
                        if (responseCode == 200) {
                            SharedPreferences config = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                            //记录步骤上报成功
                            String key = gameKey + "_" + qdKey + "_" + packageKey+"_step";
                            config.edit().putInt(key, step).commit();
                        }
                    }
                }).exec(false);
            }
        });
    }
}
