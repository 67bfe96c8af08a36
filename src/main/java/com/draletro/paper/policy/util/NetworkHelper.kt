/*
 * Makes blocking HTTP GET requests to URLs mapped through SystemPropertyReader.serverUrl, and
 * checks connectivity. fetchText reads a response body as UTF-8 text and fetchJson parses that
 * text. fetchServerTime recalibrates BootTimeClock from the response Date header, retrying with
 * doubling waits, and reports the outcome to NetworkErrorDialog.
 */
package com.draletro.paper.policy.util

import com.draletro.paper.config.util.SystemPropertyReader
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import com.draletro.paper.policy.dialog.NetworkErrorDialog

object NetworkHelper {
    /**
     * Returns the whole body, or null if any step throws. That includes an error status, for which
     * HttpURLConnection.getInputStream throws.
     */
    fun fetchText(urlStr: String): String? {
        var conn: HttpURLConnection? = null
        var input: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var reader: BufferedReader? = null
        return try {
            val url = URL(SystemPropertyReader.serverUrl(urlStr))
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.doInput = true
            conn.doOutput = false
            conn.requestMethod = "GET"
            input = conn.inputStream
            inputStreamReader = InputStreamReader(input, "UTF-8")
            reader = BufferedReader(inputStreamReader)

            val buffer = StringBuilder()
            val charArray = CharArray(1024)
            // Reads 1024-char chunks until read returns -1. For example, a 2500-char body takes
            // chunks of 1024, 1024 and 452.
            var len = reader.read(charArray)
            while (len != -1) {
                buffer.append(charArray, 0, len)
                len = reader.read(charArray)
            }
            buffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // A close IOException is swallowed so that disconnect below still runs.
            try {
                input?.close()
                inputStreamReader?.close()
                reader?.close()
            } catch (e: IOException) {
            }
            conn?.disconnect()
        }
    }

    /**
     * Returns null both when the fetch fails and when JSONObject rejects the text, so callers cannot tell
     * the two apart.
     */
    fun fetchJson(urlStr: String): JSONObject? {
        val jsonString = fetchText(urlStr) ?: return null
        return try {
            JSONObject(jsonString)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * 判断网络是否已连接
     * @param context Context
     * @return true 网络已连接，false 网络未连接
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // Returns false when no ConnectivityManager is available or no network is active.
        val connect = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager  ?: return false
        val info = connect.activeNetworkInfo
        return info != null && info.isAvailable
    }

    /**
     * 请求服务器，用响应头的 date 校准时间，失败时按 retry 次数重试
     * @param urlStr String
     * @param retry Int
     * @param context Context?
     * @return Boolean
     */
    fun fetchServerTime(urlStr: String, retry: Int = 1, context: Context? = null): Boolean {
        var success = false
        var retry = retry
        // retry counts total attempts. With retry 3 there are three attempts, with waits of 10 s
        // and then 20 s between them. With retry 0 or 1 there is one attempt and no wait.
        var waitTime = 10000L
        do {
            var conn: HttpURLConnection? = null
            try {
                val url = URL(SystemPropertyReader.serverUrl(urlStr))
                conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.doInput = true
                conn.doOutput = false
                conn.requestMethod = "GET"

                val code: Int = conn.responseCode
                // Only HTTP 200 counts as success; any other code falls through to the retry step.
                if (code == HttpURLConnection.HTTP_OK) {
                    NetworkErrorDialog.onPolicyResult(true)

                    // If the date header is absent, the fallback is BootTimeClock's own time, so
                    // the offset stays almost as it was. Calibration happens only when a context
                    // is given.
                    val serverTime: Long = conn.getHeaderFieldDate("date", BootTimeClock.getCurrentTime())
                    context?.let {
                        BootTimeClock.adjustBootTime(it, serverTime)
                    }
                    success = true
                    break // 成功就跳出重试循环
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }

            // The wait happens only when another attempt follows, and the doubling gives 10 s, 20
            // s, 40 s and so on.
            retry--
            if (retry >= 1) {
                // 失败后等待，每次等待时间加倍
                SystemClock.sleep(waitTime)
                waitTime = waitTime shl 1
            }
        } while (retry >= 1)

        // Failure is reported once, after all attempts. Success was already reported on the first
        // 200 response.
        if (!success) {
            NetworkErrorDialog.onPolicyResult(false)
        }
        return success
    }
}
