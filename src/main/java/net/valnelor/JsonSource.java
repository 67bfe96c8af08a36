/*
 * Supplies a JSONObject through a Kotlin coroutine Continuation, as a suspending call.
 */
package net.valnelor;

import kotlin.coroutines.Continuation;

/**
 * 读取JSON数据的接口
 */
public interface JsonSource {
    Object loadJson(Continuation<? super org.json.JSONObject> continuation);
}
