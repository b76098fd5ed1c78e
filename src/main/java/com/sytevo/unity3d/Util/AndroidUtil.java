/*
 * Static helpers that read string manifest meta-data and log exception messages under the shared
 * tag, each falling back to a fixed text when a value is missing.
 */
package com.sytevo.unity3d.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sytevo.unity3d.Define.BaseDefine;

import org.json.JSONException;

public class AndroidUtil {
    public static final String MESSAGE_JSON_EXCEPTION = "JSON Exception";
    public static final String MESSAGE_EXCEPTION = "Exception";


    /**
     * 获取当前应用的元数据值
     *
     * @param context 上下文
     * @param id      元数据ID
     * @return 元数据的值
     */
    public static String GetMetaData(Context context, String id) {
        String value = BaseDefine.EMPTY;

        try {
            // Reads the meta-data bundle of the running package; getString returns null for an
            // absent key or a non-string value.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(id);

            if (value == null) {
                value = BaseDefine.EMPTY;
            }

            Log.i(BaseDefine.LOG_TAG, String.format("获取meta-data的值: key=%s, value=%s", id, value));
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(BaseDefine.LOG_TAG, "获取meta-data的值失败: 未能找到该Key, key=" + id);
        }

        return value;
    }

    /**
     * 打印JSON异常日志
     *
     * @param e JSON异常
     */
    public static void JsonExceptionLog(JSONException e) {
        String except = e != null ? e.getMessage() : BaseDefine.EMPTY;
        // A null exception, or one whose message is null or empty, logs the fixed fallback text
        // instead.
        except = (except == null || except.isEmpty()) ? MESSAGE_JSON_EXCEPTION : except;
        Log.e(BaseDefine.LOG_TAG, "JSON异常: 异常信息=" + except);
    }

    /**
     * 打印异常日志
     *
     * @param e 异常
     */
    public static void ExceptionLog(Exception e) {
        String except = e != null ? e.getMessage() : BaseDefine.EMPTY;
        except = (except == null || except.isEmpty()) ? MESSAGE_EXCEPTION : except;
        Log.e(BaseDefine.LOG_TAG, "异常: 异常信息=" + except);
    }
}
