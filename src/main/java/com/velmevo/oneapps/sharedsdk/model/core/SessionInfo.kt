/*
 * Holds one serializable tracking session as an immutable value. Callers keep the copy returned by
 * each method, which either advances the view history, starts a fresh session, or tests for 30
 * minutes of idleness.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
@Serializable
data class SessionInfo(
  val id: String = Uuid.random().toString(),
  val viewSequence: Int = 0,
  val currentViewUrl: String? = null,
  val previousViewUrl: String? = null,
  val currentPageType: String? = null,
  val previousPageType: String? = null,
  val currentViewId: String? = null,
  val previousViewId: String? = null,
  val currentTitle: String? = null,
  val previousTitle: String? = null,
  val sessionLastAccessed: Long = 0,
) {

  fun trackView(dataLayer: DataLayer): SessionInfo {
    // Each current field moves into its previous slot before being overwritten, so only one step
    // of history survives. sessionLastAccessed is left unchanged.
    return copy(
      viewSequence = viewSequence + 1,
      currentViewUrl = dataLayer.pageurl,
      previousViewUrl = currentViewUrl,
      currentPageType = dataLayer.pagetype,
      previousPageType = currentPageType,
      currentViewId = dataLayer.viewid,
      previousViewId = currentViewId,
      currentTitle = dataLayer.pagetitle,
      previousTitle = currentTitle,
    )
  }

  fun renewSession(): SessionInfo {
    return SessionInfo(id = Uuid.random().toString())
  }

  /**
   * The comparison is strict: with sessionLastAccessed 0, a time of 1,800,000 ms is not expired,
   * but 1,800,001 is.
   */
  fun isExpired(timeInMillis: Long): Boolean = timeInMillis - sessionLastAccessed > TimeUnit.MINUTES.toMillis(30)
}
