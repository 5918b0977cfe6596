package ie.brisavia.util

/**
 * A mutable Int holder that survives recomposition (LogCompositions counts with it).
 */
class Ref(var value: Int)
