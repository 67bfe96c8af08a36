package observer

import com.draletro.paper.policy.util.ListenerRegistry

/**
 * The listener sets of the config, event and trigger SDKs are the policy SDK's registry.
 */
typealias ListenerSet<T> = ListenerRegistry<T>
