/*
 * A custom Jackson deserializer builds an ArticleList from a tree containing a timestamp and an
 * articles field. Each article is converted on its own, and failures are collected instead of
 * thrown. The original article count is kept beside the parsed list so callers can compare how
 * many arrived with how many parsed.
 */
package ie.brisavia.model.article

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.LongNode

@JsonDeserialize(using = ArticleList.ArticleListDeserializer::class)
class ArticleList(
  var timestamp: Long = 0L,
  var articles: ArrayList<Article> = ArrayList(),
  val articleParseErrors: Array<Exception> = arrayOf(),
  val originalArticlesJsonSize: Int = 0
) {

  class ArticleListDeserializer : JsonDeserializer<ArticleList>() {

    override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): ArticleList {
      val node: JsonNode = jp.codec.readTree(jp)
      // The cast throws unless timestamp is present and was read as a LongNode, so this failure
      // aborts the whole list rather than landing in parseErrors.
      val timestampNode = node.get("timestamp") as LongNode
      val timestamp = timestampNode.longValue()

      val parsedArticles = ArrayList<Article>()
      val parseErrors = ArrayList<Exception>()
      var originalArticlesCount = 0
      val articlesNode = node.get("articles")
      if (articlesNode is ArrayNode) {
        originalArticlesCount = articlesNode.size()
        // For example, an array of 5 with one malformed entry gives 4 articles, 1 error and a
        // count of 5.
        articlesNode.elements()?.forEach { articleNode ->
          try {
            val article = jp.codec.treeToValue(articleNode, Article::class.java)
            parsedArticles.add(article)
          } catch (e: Exception) {
            parseErrors.add(e)
          }
        }
      } else {
        if (articlesNode?.isObject == true) {
          try {
            val article = jp.codec.treeToValue(articlesNode, Article::class.java)
            parsedArticles.add(article)
          } catch (e: Exception) {
            parseErrors.add(e)
          }
        }
        // This is set to 1 even when articles is missing or is not an object, in which case
        // nothing is parsed.
        originalArticlesCount = 1
      }
      return ArticleList(timestamp, parsedArticles, parseErrors.toTypedArray(), originalArticlesCount)
    }
  }
}
