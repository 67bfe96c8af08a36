package com.draletro.paper.policy.util

/**
 * Converts an RGB integer color (without alpha) to #RRGGBB hex string.
 */
object ColorFormatter {

  fun formatHexColor(color: Int): String {
    val sb = StringBuilder()
    sb.append('#')
    // The mask drops alpha and sign; toString(16) gives lowercase without leading zeros, so 0xFF
    // becomes "#0000ff".
    val hex = (color and 0xFFFFFF).toString(16)
    if (hex.length < 6) {
      for (i in 0 until 6 - hex.length) {
        sb.append(0)
      }
    }
    sb.append(hex)
    return sb.toString()
  }
}
