/*
 * Checks AndroidUtil's meta-data reader and its two exception loggers. GetMetaData must return
 * string values from the manifest, and BaseDefine.EMPTY for a missing key or a non-string value.
 * Each logger must write one message per call under BaseDefine.LOG_TAG, using a fallback text when
 * the exception is null or its message is empty.
 */
package com.sytevo.unity3d.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sytevo.unity3d.Define.BaseDefine;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void getMetaDataGivesStringsAndEmptyOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("NUMBER", 7);
        assertEquals("com.sytevo.sdk.connect.SplashActivity", AndroidUtil.GetMetaData(app, "PRIVACY_AFTER_ACTIVITY"));
        assertEquals(BaseDefine.EMPTY, AndroidUtil.GetMetaData(app, "MISSING"));
        assertEquals(BaseDefine.EMPTY, AndroidUtil.GetMetaData(app, "NUMBER"));
    }

    @Test
    public void exceptionLogsGiveMessageOrFallback() {
        AndroidUtil.JsonExceptionLog(new JSONException("bad json"));
        AndroidUtil.JsonExceptionLog(null);
        AndroidUtil.JsonExceptionLog(new JSONException(""));
        AndroidUtil.ExceptionLog(new Exception("broken"));
        AndroidUtil.ExceptionLog(null);
        AndroidUtil.ExceptionLog(new Exception());
        // Messages are compared in call order, one per call. The fallbacks "JSON Exception" and
        // "Exception" cover both a null exception and an empty message. Logs under other tags are
        // ignored.
        assertEquals(Arrays.asList("JSON异常: 异常信息=bad json", "JSON异常: 异常信息=JSON Exception",
                "JSON异常: 异常信息=JSON Exception", "异常: 异常信息=broken", "异常: 异常信息=Exception",
                "异常: 异常信息=Exception"),
                ShadowLog.getLogsForTag(BaseDefine.LOG_TAG).stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
