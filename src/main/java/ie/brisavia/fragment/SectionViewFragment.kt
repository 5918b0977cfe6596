package ie.brisavia.fragment

/**
 * Tag for log output from this file.
 */
private const val TAG = "SectionViewFragment"
