/*
 * Sends status messages to Unity through UnityPlayer.UnitySendMessage as a JSON string with name,
 * code and msg fields. The three overloads differ only in msg: it is always empty, or a string
 * with null turned into empty, or a nested JSON object. Each overload logs first, and a
 * JSONException is only logged, never thrown.
 */
package com.sytevo.unity3d.Util;

import android.util.Log;

import com.sytevo.unity3d.Define.BaseDefine;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMessageUtil {
    /**
     * The Unity scene must contain a GameObject with this name, and one of its scripts must have a
     * method with the receiver name below that takes the JSON string.
     */
    private static final String RECEIVE_MESSAGE_GOBJECT = "Launcher";
    private static final String RECEIVE_MESSAGE_METHOD = "ReceiveConnectSDKMessage";

    public static void SendMessageToUnity(String type, int code) {
        // This overload always sends an empty msg; for example, type "init" with code 0 yields
        // {"name":"init","code":0,"msg":""}.
        String msg = BaseDefine.EMPTY;

        Log.i(BaseDefine.LOG_TAG, String.format("发送消息到Unity: type=%s, code=%d, msg=%s", type, code, msg));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", type);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            UnityPlayer.UnitySendMessage(RECEIVE_MESSAGE_GOBJECT, RECEIVE_MESSAGE_METHOD, jsonObject.toString());
        } catch (JSONException e) {
            AndroidUtil.JsonExceptionLog(e);
        }
    }

    public static void SendMessageToUnity(String type, int code, String msg) {
        msg = msg != null ? msg : BaseDefine.EMPTY;

        Log.i(BaseDefine.LOG_TAG, String.format("发送消息到Unity: type=%s, code=%d, msg=%s", type, code, msg));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", type);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            UnityPlayer.UnitySendMessage(RECEIVE_MESSAGE_GOBJECT, RECEIVE_MESSAGE_METHOD, jsonObject.toString());
        } catch (JSONException e) {
            AndroidUtil.JsonExceptionLog(e);
        }
    }

    public static void SendMessageToUnity(String type, int code, JSONObject data) {
        Log.i(BaseDefine.LOG_TAG, String.format("发送消息到Unity: type=%s, code=%d, msg=%s",
                type, code, data != null ? data.toString() : BaseDefine.EMPTY));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", type);
            jsonObject.put("code", code);
            // A null object is replaced with an empty string, so on the Unity side msg arrives as
            // either an object or a string.
            jsonObject.put("msg", data != null ? data : BaseDefine.EMPTY);
            UnityPlayer.UnitySendMessage(RECEIVE_MESSAGE_GOBJECT, RECEIVE_MESSAGE_METHOD, jsonObject.toString());
        } catch (JSONException e) {
            AndroidUtil.JsonExceptionLog(e);
        }
    }
}
