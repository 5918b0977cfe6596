package ie.brisavia.compose.components

object ArticleCell {
    /**
     * Evaluated once, on first access to this object, then never rechecked.
     */
    val isSw: Boolean = ie.brisavia.isSw()
}
