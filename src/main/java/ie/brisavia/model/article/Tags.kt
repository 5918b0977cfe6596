/*
 * Holds an article's topic, region and slug tag lists, each defaulting to an empty list.
 */
package ie.brisavia.model.article

class Tags(
  val topics: List<String> = emptyList(),
  val regions: List<String> = emptyList(),
  val slugs: List<String> = emptyList()
)
