package delegate

import kotlin.reflect.KProperty

/**
 * Base property delegate that reports modifications of the property's value.
 *
 * By default, all modifications are accepted. To veto a modification, override [shouldChange]
 * and return `false` from the overriding function.
 *
 * The [shouldChange] callback is called before the property's value is changed, and the [afterChange] callback is called
 * after the property's value has been changed.
 *
 * @param initialValue the initial value of the property.
 */
abstract class ObservableProperty<V>(initialValue: V) :
    ReadWriteProperty<Any?, V> {
    private var value = initialValue

    /**
     * The callback which is called before a property's value is changed.
     *
     * @param property the property for which the change is reported.
     * @param oldValue the current value of the property.
     * @param newValue the proposed new value of the property.
     * @return `true` if the change is allowed, `false` to veto it.
     */
    protected open fun shouldChange(
        property: KProperty<*>,
        oldValue: V,
        newValue: V
    ): Boolean =
        true

    /**
     * The callback which is called after a property's value has been changed.
     *
     * @param property the property for which the change is reported.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    protected abstract fun afterChange(property: KProperty<*>, oldValue: V, newValue: V)

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        // Captured before the overwrite so afterChange still receives the prior value.
        val oldValue = this.value
        // A veto returns before the store, so the old value stays and afterChange is not called.
        if (!shouldChange(property, oldValue, value)) {
            return
        }
        // Stored first, so reads made inside afterChange already see the new value.
        this.value = value
        // Fires even when the new value equals the old one; there is no equality check.
        afterChange(property, oldValue, value)
    }
}
