/*
 * Checks each SendMessageToUnity overload through what the UnityPlayer stub logs under the tag
 * "Unity". Every call sends JSON with name, code and msg to Launcher.ReceiveConnectSDKMessage. A
 * String msg goes as a string, a JSONObject as a nested object, and null of either type as an
 * empty string.
 */
package com.sytevo.unity3d.Util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityMessageUtilTest {

    @Test
    public void eachOverloadSendsJsonToLauncher() throws JSONException {
        UnityMessageUtil.SendMessageToUnity("init", 1);
        UnityMessageUtil.SendMessageToUnity("login", 2, "ok");
        // The cast picks the String overload; a bare null would be ambiguous between the two
        // overloads.
        UnityMessageUtil.SendMessageToUnity("login", 3, (String) null);
        UnityMessageUtil.SendMessageToUnity("pay", 4, new JSONObject().put("order", "a1"));
        UnityMessageUtil.SendMessageToUnity("pay", 5, (JSONObject) null);
        String to = "Launcher.ReceiveConnectSDKMessage: ";
        // The JSON is compared as literal text, so key order matters; Android's org.json keeps
        // keys in insertion order.
        assertEquals(Arrays.asList(to + "{\"name\":\"init\",\"code\":1,\"msg\":\"\"}",
                to + "{\"name\":\"login\",\"code\":2,\"msg\":\"ok\"}",
                to + "{\"name\":\"login\",\"code\":3,\"msg\":\"\"}",
                to + "{\"name\":\"pay\",\"code\":4,\"msg\":{\"order\":\"a1\"}}",
                to + "{\"name\":\"pay\",\"code\":5,\"msg\":\"\"}"),
                ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
