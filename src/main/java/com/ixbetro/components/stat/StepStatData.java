/*
 * Carries one step report in public fields that the caller sets directly. toHttpParams turns them
 * into six form pairs in a fixed order, with step as its decimal string; unset string fields stay
 * null.
 */
package com.ixbetro.components.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 步骤统计上报的数据
 */
public class StepStatData {
    public String uuid;
    public String gameKey;
    public String qdKey;
    public String packageKey;
    public int step;
    public String resVer;

    /**
     * For step 3 with resVer unset, the list ends with step=3 and a resVer pair whose value is
     * null, which HttpConnection sends as the text null.
     */
    public List<NameValuePair> toHttpParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("gameKey", gameKey));
        params.add(new BasicNameValuePair("qdKey", qdKey));
        params.add(new BasicNameValuePair("packageKey", packageKey));
        params.add(new BasicNameValuePair("step", String.valueOf(step)));
        params.add(new BasicNameValuePair("resVer", resVer));
        return params;
    }
}
