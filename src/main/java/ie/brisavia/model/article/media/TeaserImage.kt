/*
 * Declares a teaser image as an image gallery with no added fields.
 */
package ie.brisavia.model.article.media

import kotlinx.parcelize.Parcelize

@Parcelize
class TeaserImage : ImageGallery()
