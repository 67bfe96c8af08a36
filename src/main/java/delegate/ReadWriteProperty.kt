/*
 * Declares the getValue and setValue operators an implementation needs in order to be used with
 * Kotlin's by delegation.
 */
package delegate

import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> {
    operator fun setValue(thisRef: T?, property: KProperty<*>, value: V)
    operator fun getValue(thisRef: T?, property: KProperty<*>): V
}
