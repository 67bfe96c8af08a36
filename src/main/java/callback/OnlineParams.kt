/*
 * A fun interface, so the app can supply the lookup as a lambda.
 */
package callback

/**
 * The app's own source of online parameters for the CUSTOM remote source; null means no value.
 */
fun interface OnlineParams {
    fun getOnlineParam(key: String): String?
}
