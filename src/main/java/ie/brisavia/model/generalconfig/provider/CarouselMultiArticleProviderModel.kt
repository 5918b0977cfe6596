/*
 * Carousel variant chosen by type "CarouselMultiArticleProvider"; it keeps only the inherited
 * multi-article fields.
 */
package ie.brisavia.model.generalconfig.provider

class CarouselMultiArticleProviderModel : MultiArticleProviderModel()
