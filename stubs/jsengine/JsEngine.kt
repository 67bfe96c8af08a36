// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the SDK's JavaScript engine. No script runs here: the engine keeps the objects bound to it by name,
// so the host calls them as a script would.
package jsengine

open class JsEngine {
    private val interfaces = mutableMapOf<String, Any>()

    open fun addJavascriptInterface(obj: Any, name: String) {
        interfaces[name] = obj
    }

    fun getInterface(name: String): Any? = interfaces[name]
}
