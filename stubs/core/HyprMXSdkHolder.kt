// Stand-in for the HyprMX SDK (renamed DraraTix in this code): holds the SDK's core component once the SDK is
// set up (null before): its module b gives the presenter factory (H) and the SDK's coroutine scope (P).
package core

import kotlinx.coroutines.CoroutineScope
import presenter.PresenterFactory

class HyprMXSdkHolder private constructor() {
    @Volatile
    var coreComponent: CoreComponent? = null

    companion object {
        @JvmField
        val instance = HyprMXSdkHolder()
    }
}

class CoreComponent(@JvmField val b: ApplicationModule)

class ApplicationModule(private val presenterFactory: PresenterFactory, private val scope: CoroutineScope) {
    fun H(): PresenterFactory = presenterFactory
    fun P(): CoroutineScope = scope
}
