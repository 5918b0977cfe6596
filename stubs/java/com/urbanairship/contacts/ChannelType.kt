// Stand-in for the Urban Airship SDK (not served): the kinds of channel a contact can have.
package com.urbanairship.contacts

public enum class ChannelType { OPEN, SMS, EMAIL }
