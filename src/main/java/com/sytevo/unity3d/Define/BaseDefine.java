/*
 * Shared constants: the empty-string default and the log tag.
 */
package com.sytevo.unity3d.Define;

public class BaseDefine {
    public static final String EMPTY = "";
    public static final String LOG_TAG = "SyteVo-Unity3d";
}
