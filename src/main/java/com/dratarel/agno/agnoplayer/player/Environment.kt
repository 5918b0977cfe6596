/*
 * Environment selector with two values, PROD and ACC.
 */
package com.dratarel.agno.agnoplayer.player

enum class Environment {
    PROD,
    ACC
}
