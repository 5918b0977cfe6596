// Stand-in for the Didomi consent SDK (not served): the user's stored choice.
package io.didomi.sdk

class UserStatus(val purposes: Status, val vendors: Status, val consentString: String?) {
    class Status(val global: Ids)

    class Ids(val enabled: Set<String>)
}
