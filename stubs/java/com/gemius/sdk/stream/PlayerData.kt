// Stand-in for the Gemius stream SDK (not served): data about the player.
package com.gemius.sdk.stream

class PlayerData
