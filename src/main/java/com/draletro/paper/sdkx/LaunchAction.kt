/*
 * Lists five launch actions, from a permission check to a game-time check.
 */
package com.draletro.paper.sdkx

enum class LaunchAction {
    CHECK_PERMISSIONS,
    LOGIN,
    SHOW_POLICY,
    CHECK_REAL_NAME,
    CHECK_GAME_TIME
}
