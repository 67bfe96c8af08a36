/*
 * Calls a remote service over HttpURLConnection: a POST of JSON credentials returns an access
 * token, which a GET then sends as a bearer token to check an ID number against a real name. Both
 * helpers pass the URL through SystemPropertyReader.serverUrl, read the whole body as UTF-8, and
 * return null after any exception. On a non-200 status, the GET returns the error body and the
 * POST returns null. readAppId supplies the value given to fetchAccessToken. Each request opens
 * and disconnects its own connection, and no state is shared between calls.
 */
package com.draletro.paper.policy.util

import com.draletro.paper.config.util.SystemPropertyReader
import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object PolicyApiClient {

  private fun httpGet(url: String, token: String): String? {
    var stream: InputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var reader: BufferedReader? = null
    var conn: HttpURLConnection? = null
    try {
      conn = URL(SystemPropertyReader.serverUrl(url)).openConnection() as HttpURLConnection
      conn.connectTimeout = 5000
      conn.doInput = true
      conn.doOutput = false
      conn.requestMethod = "GET"
      conn.setRequestProperty("Authorization", "Bearer $token")
      // Reading errorStream lets callers see the server's error body. If the connection has no
      // error stream it is null, the InputStreamReader constructor throws, and the catch leads to
      // a null result.
      if (conn.responseCode == HttpURLConnection.HTTP_OK) {
        stream = conn.inputStream
      } else {
        stream = conn.errorStream
      }
      inputStreamReader = InputStreamReader(stream, "UTF-8")
      reader = BufferedReader(inputStreamReader)
      val result = StringBuilder()
      var read: Int
      val buffer = CharArray(1024)
      // Reads up to 1024 chars per pass and appends only the count actually read, until read
      // returns -1 at the end of the stream.
      while (reader.read(buffer).also { read = it } != -1) {
        result.append(buffer, 0, read)
      }
      return result.toString()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      try {
        stream?.close()
        inputStreamReader?.close()
        reader?.close()
      } catch (e: IOException) {
      }
      // Runs on every path, including early returns, so the connection is always released.
      conn?.disconnect()
    }
    return null
  }

  private fun httpPost(url: String, body: String): String? {
    var stream: InputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var reader: BufferedReader? = null
    var conn: HttpURLConnection? = null
    val data = body.toByteArray(Charsets.UTF_8)
    try {
      conn = URL(SystemPropertyReader.serverUrl(url)).openConnection() as HttpURLConnection
      conn.connectTimeout = 5000
      conn.doInput = true
      conn.doOutput = true
      conn.requestMethod = "POST"
      conn.setRequestProperty("Content-Type", "application/json")
      // Uses the UTF-8 byte count, not the character count, so each multi-byte character adds its
      // full byte length.
      conn.setRequestProperty("Content-Length", data.size.toString())
      conn.outputStream.write(data)
      // The finally block still runs after this return and disconnects the connection.
      if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
      stream = conn.inputStream
      inputStreamReader = InputStreamReader(stream, "UTF-8")
      reader = BufferedReader(inputStreamReader)
      val result = StringBuilder()
      var read: Int
      val buffer = CharArray(1024)
      while (reader.read(buffer).also { read = it } != -1) {
        result.append(buffer, 0, read)
      }
      return result.toString()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      try {
        stream?.close()
        inputStreamReader?.close()
        reader?.close()
      } catch (e: IOException) {
      }
      conn?.disconnect()
    }
    return null
  }

  /**
   * Fetch an access token, sending [appId] as the client secret.
   * Returns the token string, or null when the request fails or the response has no data object.
   */
  fun fetchAccessToken(appId: String): String? {
    val postData = JSONObject().apply {
      put("grant_type", "client_credentials")
      put("app_secret", appId)
      put("scope", "alarm")
    }.toString()

    val responseJson = httpPost("https://auth.service.example/token", postData) ?: return null
    return try {
      // A missing data object gives null, while a data object without access_token gives an empty
      // string instead.
      JSONObject(responseJson).optJSONObject("data")?.optString("access_token", "")
    } catch (e: Exception) {
      null
    }
  }

  /**
   * Read the app ID from the AndroidManifest meta-data.
   */
  fun readAppId(context: Context): String? {
    val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    // Null when the application has no meta-data bundle or the key is absent.
    return info.metaData?.getString("eyewind_app_id")
  }

  /**
   * Verify an ID card number and name against [url].
   * Returns the response JSON, or null on failure.
   */
  fun verifyIdCard(url: String, idCardNo: String, idCardName: String, token: String): JSONObject? {
    // URLEncoder uses form encoding, so spaces become '+' and non-ASCII names become UTF-8 percent
    // escapes.
    val fullUrl = StringBuffer(url)
      .append("?cardNo=").append(URLEncoder.encode(idCardNo, "UTF-8"))
      .append("&realName=").append(URLEncoder.encode(idCardName, "UTF-8"))
      .toString()
    // Because httpGet also returns error bodies, the returned JSON may describe a failure rather
    // than a verification result.
    val responseJson = httpGet(fullUrl, token) ?: return null
    return try {
      JSONObject(responseJson)
    } catch (e: Exception) {
      null
    }
  }
}
