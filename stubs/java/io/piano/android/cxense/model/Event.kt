// Stand-in for the Piano cxense SDK (not served): an event to push.
package io.piano.android.cxense.model

abstract class Event
