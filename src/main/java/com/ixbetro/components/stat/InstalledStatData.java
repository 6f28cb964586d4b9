/*
 * Holds one install report and turns it into form parameters. obtain copies its arguments into the
 * fields. toHttpParams emits the six fields as name/value pairs in a fixed order, with installType
 * as its decimal string; null fields pass through as null pair values.
 */
package com.ixbetro.components.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 安装统计上报的数据
 */
public class InstalledStatData {
    public String uuid;
    public String gameKey;
    public String qdKey;
    public String packageKey;
    public int installType;
    public String oldPackageKey;

    /**
     * Each argument except the context goes straight into the field of the same name; nothing is
     * checked or defaulted.
     */
    public static InstalledStatData obtain(Context context, String uuid, String gameKey, String qdKey, String packageKey,
                                           int installType, String oldPackageKey) {
        InstalledStatData data = new InstalledStatData();
        data.uuid = uuid;
        data.gameKey = gameKey;
        data.qdKey = qdKey;
        data.packageKey = packageKey;
        data.installType = installType;
        data.oldPackageKey = oldPackageKey;
        return data;
    }

    /**
     * Builds a new list on every call, so callers may change it; installType 2 becomes the pair
     * installType=2.
     */
    public List<NameValuePair> toHttpParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("gameKey", gameKey));
        params.add(new BasicNameValuePair("qdKey", qdKey));
        params.add(new BasicNameValuePair("packageKey", packageKey));
        params.add(new BasicNameValuePair("installType", String.valueOf(installType)));
        params.add(new BasicNameValuePair("oldPackageKey", oldPackageKey));
        return params;
    }
}
