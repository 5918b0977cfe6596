package ie.brisavia.fragment

/**
 * Keys for this fragment's argument bundle.
 */
private const val ARG_LEVEL = "level"
private const val ARG_SECTION_ID = "section_id"
