/*
 * Fixed set of tracking partner identifiers, carrying no data or behaviour.
 */
package com.velmevo.oneapps.sharedsdk.model.core

enum class TrackingPartner {
  GLITR,
  CXENSE,
  TEALIUM,
  CIM,
  CUSTOM,
  NOBO,
  GA3,
}
