/*
 * Declares an empty package-private class that only code inside ie.brisavia.tracking can see.
 */
package ie.brisavia.tracking;

class TrackingParamBuilder {
}
