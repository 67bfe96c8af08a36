/*
 * An unchecked exception that carries only a message string.
 */
package com.draletro.paper.policy.exception

class EwPolicyException(message: String) : RuntimeException(message)
