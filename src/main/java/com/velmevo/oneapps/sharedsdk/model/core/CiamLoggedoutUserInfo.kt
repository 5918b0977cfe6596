/*
 * Represents the logged-out user state as a single serializable object that carries no fields.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import kotlinx.serialization.Serializable

@Serializable
public data object CiamLoggedoutUserInfo : UserData.LoggedOut
