/*
 * Renders article list entries in several layouts (standard row, carousel card, grid tile, large
 * hero and sponsored row), all built from the shared ArticleThumbnail and ArticleBody pieces. Each
 * cell decides where the section label, shadows and rounded clipping go. It then hands image
 * loading to ArticleThumbnail and the text column to ArticleBody, which stacks ArticleBodyTopRow,
 * ArticleHeadlineText and SectionAndReadTimeText. ArticleCell.isSw is read throughout and switches
 * clipping, label placement, badges, casing and padding. Flag badges also depend on time, through
 * shouldDisplayFlag comparing the publication date with per-section durations in minutes.
 */
package ie.brisavia.compose.components

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.model.article.Advanced
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.getReadTimeInMins
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.theme.AppTheme
import ie.brisavia.theme.Colors
import ie.brisavia.theme.Fonts
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.DateUtils
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.util.TabletPreviews
import ie.brisavia.util.ThemePreviews
import ie.brisavia.util.conditional
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import ie.brisavia.util.getFontSize

/**
 * Holds isSw as a value computed once, when the object is first accessed, so every composable
 * below reads the same cached result instead of calling ie.brisavia.isSw() on each composition.
 */
object ArticleCell {
    val isSw: Boolean = ie.brisavia.isSw()
}

/**
 * Lays out a fixed-size thumbnail on the left and the text column to its right. isWideImage is
 * false, so ArticleThumbnail applies no aspect ratio and the size comes from the dimension
 * resources. A non-null thumbnailUrl replaces the URL that ArticleThumbnail would otherwise
 * derive. sectionNameOverride goes to both pieces, but the thumbnail's label stays off because
 * includeSectionLabel keeps its default of false.
 */
@Composable
fun StandardArticleCell(
    article: Article,
    section: Section,
    configFeed: Feed?,
    hideSectionLabel: Boolean,
    modifier: Modifier = Modifier,
    thumbnailUrl: String? = null,
    sectionNameOverride: String? = null,
    clickCallback: (Article) -> Unit
) {
    // clickable comes before padding in the chain, so the padded margin is part of the touch
    // target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                clickCallback(article)
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // With isSw true the thumbnail keeps square corners; otherwise it is clipped to a 6dp
        // radius.
        val imageModifier = Modifier
            .conditional(!ArticleCell.isSw) {
                clip(RoundedCornerShape(6.dp))
            }
            .size(
                dimensionResource(R.dimen.article_list_thumbnail_width),
                dimensionResource(R.dimen.article_list_thumbnail_height)
            )

        ArticleThumbnail(
            article = article,
            section = section,
            modifier = imageModifier,
            isWideImage = false,
            imageUrl = thumbnailUrl,
            sectionNameOverride = sectionNameOverride,
        )

        ArticleBody(
            article = article,
            section = section,
            modifier = Modifier
                .padding(start = 16.dp),
            configFeed = configFeed,
            hideSectionLabel = hideSectionLabel,
            sectionNameOverride = sectionNameOverride,
        )
    }
}

/**
 * Builds a 300dp-wide card with a wide thumbnail above the text. The section label is shown
 * exactly once: over the image when isSw is true (includeSectionLabel) and in the body otherwise
 * (hideSectionLabel mirrors the same flag). textColor reaches ArticleBody as headlineColor. That
 * value also tints the timestamp and the section/read-time line, so a premium card turns all of
 * them white, not just the headline.
 */
@Composable
fun CarouselArticleCell(
    article: Article,
    section: Section,
    configFeed: Feed?,
    clickCallback: (Article) -> Unit,
    modifier: Modifier = Modifier,
) {
    // These defaults apply to every isSw card and to non-premium cards; the block below overrides
    // all three together.
    var backgroundColor = AppTheme.am.carouselNewsCellBackgroundColor
    var textColor: Color? = null
    var invertedPremiumBadge = false
    // premium articles are highlighted with the brand colour outside the SW theme
    if (article.isPremium && !ArticleCell.isSw) {
        backgroundColor = AppTheme.am.brandColor
        textColor = Color.White
        invertedPremiumBadge = true
    }

    // clip precedes clickable and background, so both the touch feedback and the fill are cut to
    // the rounded corners.
    Column(modifier = modifier
        .width(300.dp)
        .conditional(!ArticleCell.isSw) {
            clip(RoundedCornerShape(6.dp))
        }
        .clickable(onClick = { clickCallback.invoke(article) })
        .background(backgroundColor)
    ) {
        // Shadows stay off here even under isSw, where ArticleThumbnail would otherwise turn them
        // on by default.
        ArticleThumbnail(
            article = article,
            section = section,
            modifier = Modifier.fillMaxWidth(),
            isWideImage = true,
            includeShadows = false,
            includeSectionLabel = ArticleCell.isSw,
        )
        ArticleBody(
            article = article,
            section = section,
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = 8.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
            configFeed = configFeed,
            hideSectionLabel = ArticleCell.isSw,
            largeHeadline = true,
            headlineColor = textColor,
            invertedPremiumBadge = invertedPremiumBadge,
        )
    }
}

/**
 * Shows a thumbnail and text in a tile whose arrangement depends on the width the parent allows.
 * The cell handles no clicks itself, so any click handling must come through modifier. Thumbnail
 * and Body are local composables that capture the cell's parameters. Both branches below therefore
 * share one configuration and differ only in modifiers and headline size.
 */
@Composable
fun GridArticleCell(
    article: Article,
    section: Section,
    configFeed: Feed?,
    hideSectionLabel: Boolean,
    modifier: Modifier = Modifier,
    wideCell: Boolean = false,
) {
    @Composable
    fun Thumbnail(modifier: Modifier = Modifier) {
        ArticleThumbnail(
            article,
            section,
            modifier,
            isWideImage = true,
        )
    }

    @Composable
    fun Body(modifier: Modifier = Modifier, largeHeadline: Boolean) {
        ArticleBody(
            article,
            section,
            modifier,
            configFeed,
            hideSectionLabel = hideSectionLabel,
            largeHeadline = largeHeadline,
        )
    }

    BoxWithConstraints(modifier = modifier) {
        // wide cells lay the thumbnail and the text side by side
        if (wideCell && maxWidth >= 600.dp) {
            // Weights 2 and 1 split the row into thirds. At 900dp the thumbnail gets about 600dp,
            // with its 3dp end padding inside that, and the body about 300dp.
            Row(modifier = Modifier.fillMaxWidth()) {
                Thumbnail(
                    Modifier
                        .weight(2f)
                        .padding(end = 3.dp)
                        .conditional(!ArticleCell.isSw) {
                            clip(RoundedCornerShape(6.dp))
                        }
                )
                Body(
                    Modifier
                        .padding(start = 16.dp, bottom = 16.dp)
                        .weight(1f),
                    largeHeadline = true,
                )
            }
        } else {
            // Narrow tiles and tiles that are not wide stack vertically. A wide cell still gets
            // the large headline here; for example, wideCell at 400dp takes this branch with
            // largeHeadline true.
            Column(modifier = Modifier.fillMaxWidth()) {
                Thumbnail(
                    Modifier.conditional(!ArticleCell.isSw) {
                        clip(RoundedCornerShape(6.dp))
                    }
                )
                Body(
                    Modifier.padding(top = 8.dp, bottom = 8.dp),
                    largeHeadline = wideCell,
                )
            }
        }
    }
}

/**
 * Builds the hero cell, with thumbnail and text side by side at 600dp and wider and stacked
 * otherwise; the whole box is clickable. The section label appears over the image when isSw is
 * true and hideSectionLabel is false. It appears in the body only when neither is set, since Body
 * hides it whenever isSw is true. For example, isSw false with hideSectionLabel false shows it in
 * the body, and isSw true with hideSectionLabel true shows it nowhere.
 */
@Composable
fun LargeArticleCell(
    article: Article,
    section: Section,
    configFeed: Feed?,
    hideSectionLabel: Boolean,
    modifier: Modifier = Modifier,
    clickCallback: (Article) -> Unit
) {
    @Composable
    fun Thumbnail(
        modifier: Modifier = Modifier,
        includeSectionLabelPadding: Boolean,
        includeShadows: Boolean,
    ) {
        ArticleThumbnail(
            article, section, modifier,
            isWideImage = true,
            includeShadows = includeShadows,
            includeSectionLabel = !hideSectionLabel && ArticleCell.isSw,
            includeSectionLabelPadding = includeSectionLabelPadding,
        )
    }

    @Composable
    fun Body(modifier: Modifier = Modifier) {
        ArticleBody(
            article = article,
            section = section,
            modifier = modifier,
            configFeed = configFeed,
            hideSectionLabel = hideSectionLabel || ArticleCell.isSw,
            largeHeadline = true,
        )
    }

    BoxWithConstraints(
        modifier = modifier.clickable(onClick = { clickCallback.invoke(article) })
    ) {
        // wide layouts put the thumbnail and the text side by side
        if (maxWidth >= 600.dp) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
            ) {
                // In the row, shadows follow isSw and the label inset is dropped; the stacked
                // branch does the reverse.
                Thumbnail(
                    Modifier
                        .weight(2f)
                        .padding(end = 3.dp)
                        .conditional(!ArticleCell.isSw) {
                            clip(RoundedCornerShape(6.dp))
                        },
                    includeSectionLabelPadding = false,
                    includeShadows = ArticleCell.isSw,
                )
                Body(
                    Modifier
                        .padding(start = 16.dp, bottom = 16.dp)
                        .weight(1f)
                )
            }
        } else {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Stacked: no shadows, and the label inset only under isSw. The thumbnail spans
                // the full width while the body below carries the padding.
                Thumbnail(
                    includeSectionLabelPadding = ArticleCell.isSw,
                    includeShadows = false,
                )
                Body(
                    Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                )
            }
        }
    }
}

/**
 * Renders a sponsored row from plain values rather than an Article: a fixed-size image, then an
 * optional sponsor line above the headline. shouldCrop chooses Crop, which keeps the image's
 * proportions and trims the overflow, or FillBounds, which stretches the image to the box. Unlike
 * StandardArticleCell, this row sets no click handling of its own and shows no type icon or
 * section.
 */
@Composable
fun SponsoredArticleCell(
    headline: String,
    thumbnailUrl: String?,
    shouldCrop: Boolean,
    sponsor: String?,
    modifier: Modifier = Modifier,
    includeShadows: Boolean = ArticleCell.isSw,
) {
    val context = LocalContext.current
    // shadowSize is zero without shadows, so the paddings keyed to it add nothing in that case.
    val shadowSize = if (includeShadows) {
        dimensionResource(R.dimen.thumbnail_shadow_size)
    } else {
        0.dp
    }
    val imageModifier = Modifier
        .conditional(!ArticleCell.isSw) {
            clip(RoundedCornerShape(6.dp))
        }
        .size(
            dimensionResource(R.dimen.article_list_thumbnail_width),
            dimensionResource(R.dimen.article_list_thumbnail_height)
        )

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        ConstraintLayout(modifier = imageModifier) {
            if (includeShadows) {
                // The backdrop is inset at start and top by shadowSize and the image at end and
                // bottom. In a box of width w, the image spans 0 to w minus shadowSize and the
                // backdrop spans shadowSize to w. The backdrop therefore shows as a strip along
                // the end and bottom edges.
                Box(
                    modifier = Modifier
                        .padding(start = shadowSize, top = shadowSize)
                        .fillMaxSize()
                        .background(AppTheme.am.newsCellThumbnailBorderColor)
                )
            }
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(context)
                    .data(thumbnailUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .conditional(includeShadows) {
                        padding(end = shadowSize, bottom = shadowSize)
                    }
                    .fillMaxSize()
                    .clipToBounds(),
                contentScale = if (shouldCrop) {
                    ContentScale.Crop
                } else {
                    ContentScale.FillBounds
                },
            ) {
                // painter.state is collected as Compose state, so this block recomposes as loading
                // progresses. Any state other than Success, including loading and error, shows the
                // placeholder.
                if (painter.state.collectAsState().value is AsyncImagePainter.State.Success) {
                    SubcomposeAsyncImageContent()
                } else {
                    ThumbnailPlaceholder(Modifier.fillMaxSize())
                }
            }
        }

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
        ) {
            // The sponsor text is pinned to the top and aligned to the headline's start, and the
            // headline is placed under the sponsor's bottom edge.
            val (sponsorRef, headlineRef) = createRefs()
            // A null or blank sponsor emits no sponsor text at all.
            if (!sponsor.isNullOrBlank()) {
                // Locale.ROOT keeps the uppercasing independent of the device language, so an i
                // always becomes I.
                Text(
                    text = if (ArticleCell.isSw) sponsor.uppercase(Locale.ROOT) else sponsor,
                    modifier = Modifier
                        .constrainAs(sponsorRef) {
                            top.linkTo(parent.top)
                            start.linkTo(headlineRef.start)
                        }
                        .conditional(ArticleCell.isSw) {
                            padding(bottom = 2.dp)
                        }
                        .conditional(!ArticleCell.isSw) {
                            padding(bottom = 5.dp)
                        },
                    color = AppTheme.am.newsCellSponsoredTextColor,
                    fontSize = getSectionIndicatorFontSize(),
                    fontFamily = AppTheme.am.newsCellSectionFont,
                )
            }
            Text(
                text = headline,
                modifier = Modifier.constrainAs(headlineRef) {
                    top.linkTo(sponsorRef.bottom)
                    start.linkTo(parent.start)
                },
                color = AppTheme.am.newsCellHeadlineColor,
                fontSize = getArticleBodyFontSize(false),
                fontFamily = AppTheme.am.newsCellHeadlineFont,
            )
        }
    }
}

/**
 * Draws a thumbnail box: an optional shadow backdrop, the loaded image cropped to fill, the type
 * icon with an optional video duration in a corner, and an optional section label pinned at the
 * bottom start. isWideImage selects the URL variant requested from ImageUrlUtils and also turns on
 * the aspect ratio. includeShadows insets the image, icon and label by shadowSize so they stay
 * clear of the backdrop. The defaults for isWideImage and includeShadows follow isSw, so callers
 * that omit them get different results per theme.
 */
@Composable
fun ArticleThumbnail(
    article: Article,
    section: Section,
    modifier: Modifier = Modifier,
    isWideImage: Boolean = ArticleCell.isSw,
    includeShadows: Boolean = ArticleCell.isSw,
    includeSectionLabel: Boolean = false,
    includeSectionLabelPadding: Boolean = true,
    imageUrl: String? = null,
    sectionNameOverride: String? = null,
) {
    val context = LocalContext.current
    // A caller-supplied imageUrl wins; the URL is derived from the article only when imageUrl is
    // null.
    val thumbnailUrl = imageUrl ?: ImageUrlUtils.getThumbnailUrlForArticleList(
        article,
        isWideImage,
        context
    )
    val shadowSize = if (includeShadows) {
        dimensionResource(R.dimen.thumbnail_shadow_size)
    } else {
        0.dp
    }
    // The ratio comes from a string resource. A value that does not parse as a float leaves the
    // box without an aspect ratio, and its height then depends on the caller's modifier. A ratio
    // of 1.5 would make a 300dp-wide box 200dp tall.
    val imageRatio = if (isWideImage) {
        stringResource(R.string.article_list_thumbnail_ratio).toFloatOrNull()
    } else {
        null
    }
    val imageModifier = if (imageRatio != null) modifier.aspectRatio(imageRatio) else modifier

    ConstraintLayout(modifier = imageModifier) {
        val (typeIndicator, sectionLabel) = createRefs()

        // offset backdrop drawn behind the image as a shadow
        if (includeShadows) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = shadowSize, top = shadowSize)
                    .background(AppTheme.am.newsCellThumbnailBorderColor)
            )
        }

        // Uses the same backdrop and image insets as SponsoredArticleCell, but always crops and
        // does not add clipToBounds.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(thumbnailUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .conditional(includeShadows) {
                    padding(end = shadowSize, bottom = shadowSize)
                }
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        ) {
            if (painter.state.collectAsState().value is AsyncImagePainter.State.Success) {
                SubcomposeAsyncImageContent()
            } else {
                ThumbnailPlaceholder(Modifier.fillMaxSize())
            }
        }

        // The icon sits at the bottom end under isSw and at the bottom start otherwise, 8dp in
        // from each edge. The shadow padding then keeps it off the backdrop strip.
        ArticleTypeAndVideoDuration(
            getArticleTypeIcon(article),
            getArticleDuration(article, section),
            Modifier
                .conditional(ArticleCell.isSw) {
                    constrainAs(typeIndicator) {
                        bottom.linkTo(parent.bottom, 8.dp)
                        end.linkTo(parent.end, 8.dp)
                    }
                }
                .conditional(!ArticleCell.isSw) {
                    constrainAs(typeIndicator) {
                        bottom.linkTo(parent.bottom, 8.dp)
                        start.linkTo(parent.start, 8.dp)
                    }
                }
                .conditional(includeShadows) {
                    padding(end = shadowSize, bottom = shadowSize)
                }
        )

        // The name is taken from sectionNameOverride, then the article's closest section, then the
        // passed section; a blank result draws no label.
        if (includeSectionLabel) {
            val sectionName = sectionNameOverride
                ?: article.closestSection?.categoryName
                ?: section.categoryName ?: ""
            if (sectionName.isNotBlank()) {
                // The outer paddings come before the blue background and offset the tag from the
                // corner. The 5dp by 2dp padding after the background sits inside the coloured
                // tag.
                Text(
                    text = sectionName.uppercase(Locale.ROOT),
                    modifier = Modifier
                        .conditional(includeSectionLabelPadding) {
                            padding(start = 8.dp, bottom = 8.dp)
                        }
                        .conditional(includeShadows) {
                            padding(end = shadowSize, bottom = shadowSize)
                        }
                        .constrainAs(sectionLabel) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                        }
                        .background(AppTheme.am.swBlue)
                        .padding(horizontal = 5.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = AppTheme.am.newsCellSectionFont,
                )
            }
        }
    }
}

/**
 * Fills its area with the thumbnail background colour and centres the placeholder icon; the image
 * loaders show it for every state before success.
 */
@Composable
fun ThumbnailPlaceholder(modifier: Modifier = Modifier) {
    Box(modifier = modifier.background(AppTheme.am.newsCellThumbnailBackgroundColor)) {
        Image(
            painter = painterResource(R.drawable.thumbnail_placeholder_icon),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

/**
 * Shows the article type icon and, when isSw is false, a one-line duration beside it. Nothing is
 * emitted when the icon is null, so a duration never appears on its own. A blank or null duration
 * leaves the icon by itself.
 */
@Composable
fun ArticleTypeAndVideoDuration(
    articleTypeIcon: Int?,
    videoDuration: String?,
    modifier: Modifier = Modifier,
) {
    if (articleTypeIcon != null) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(articleTypeIcon),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.article_list_item_type_indicator_size)),
            )
            if (!videoDuration.isNullOrBlank() && !ArticleCell.isSw) {
                Text(
                    text = videoDuration,
                    modifier = Modifier.padding(start = 6.dp),
                    color = Color.White,
                    fontSize = getFontSize(R.dimen.article_list_item_video_duration_font_size),
                    fontFamily = Fonts.nuachtSansWebMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Maps an article to its corner type icon. articleType must match one of these lowercase strings
 * exactly. Any other value, including a different letter case, gives null, and then no icon row is
 * drawn.
 */
fun getArticleTypeIcon(article: Article): Int? {
    // op-ed articles supersede all other article types
    if (article.isOpEdLayout()) {
        return R.drawable.ic_thumb_opinion
    }

    return when (article.articleType) {
        "poll" -> R.drawable.ic_thumb_poll
        "video" -> R.drawable.ic_thumb_video_duration
        "podcast" -> R.drawable.ic_thumb_podcast
        "gallery" -> R.drawable.ic_thumb_gallery
        else -> null
    }
}

/**
 * Returns a video duration only for sections whose lowercased name starts with video. A section
 * named Video Highlights yields ArticleUtils.getVideoDuration(article), while Sport or a null name
 * yields null. The article's own type is not checked here.
 */
internal fun getArticleDuration(article: Article, section: Section): String? {
    val sectionNamePackaging = section.categoryName ?: ""
    val videoDuration = if (sectionNamePackaging.lowercase(Locale.getDefault())
            .startsWith("video")
    ) {
        ArticleUtils.getVideoDuration(article)
    } else {
        null
    }
    return videoDuration
}

/**
 * Stacks the top row, the headline and the section/read-time line in a top-aligned column.
 * headlineColor is shared by all three and overrides the theme colours for the timestamp and the
 * bottom line as well as the headline; null keeps the theme defaults.
 */
@Composable
fun ArticleBody(
    article: Article,
    section: Section,
    modifier: Modifier = Modifier,
    configFeed: Feed? = null,
    hideSectionLabel: Boolean = false,
    largeHeadline: Boolean = false,
    headlineColor: Color? = null,
    invertedPremiumBadge: Boolean = false,
    sectionNameOverride: String? = null,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ArticleBodyTopRow(
            article,
            configFeed,
            section,
            invertedPremiumBadge,
            hideSectionLabel,
            headlineColor,
            sectionNameOverride = sectionNameOverride
        )
        ArticleHeadlineText(
            article,
            headlineColor,
            largeHeadline
        )
        SectionAndReadTimeText(
            hideSectionLabel,
            section,
            article,
            configFeed,
            headlineColor,
            sectionNameOverride = sectionNameOverride
        )
    }
}

/**
 * Emits an optional row of flag badge, premium badge, section name and timestamp above the
 * headline. Each item is decided first, and the row is composed only if at least one is present,
 * so an empty row never adds its bottom padding.
 */
@Composable
fun ArticleBodyTopRow(
    article: Article,
    configFeed: Feed?,
    section: Section,
    invertedPremiumBadge: Boolean,
    hideSectionLabel: Boolean,
    headlineColor: Color?,
    sectionNameOverride: String? = null,
) {
    val isSw = ArticleCell.isSw
    // flags and premium badges are not shown on the SW theme
    val flagResource = if (isSw) null else getArticleFlagBadge(article, section)
    val isPremium = if (isSw) false else article.isPremium

    // the SW theme shows the section name above the headline
    val sectionName: String = if (isSw && !hideSectionLabel) {
        sectionNameOverride
            ?: article.closestSection?.categoryName
            ?: section.categoryName ?: ""
    } else {
        ""
    }
    // The feed's setting wins over the section's whenever the feed and its value are non-null;
    // comparing with true treats a null result as hidden.
    val isTimeStampVisible: Boolean = (configFeed?.showTimestamp ?: section.showTimestamp) == true

    if (flagResource != null || isPremium || sectionName.isNotBlank() || isTimeStampVisible) {
        Row(
            modifier = Modifier.padding(bottom = if (isSw) 2.dp else 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {

            flagResource?.let {
                ArticleFlagBadge(it)
            }

            if (isPremium) {
                PremiumBadge(inverted = invertedPremiumBadge)
            }

            if (sectionName.isNotBlank()) {
                Text(
                    text = sectionName.uppercase(Locale.ROOT),
                    color = AppTheme.am.newsCellSectionColor,
                    fontSize = getSectionIndicatorFontSize(),
                    fontFamily = AppTheme.am.newsCellSectionFont,
                )
            }

            if (isTimeStampVisible) {
                // The elapsed time is computed from pubDate during composition, so it only
                // refreshes when this row recomposes.
                Timestamp(
                    timestamp = DateUtils.getElapsedTime(article.pubDate, LocalContext.current),
                    color = headlineColor
                )
            }
        }
    }
}

/**
 * Height is fixed at 18dp and FillHeight scales the drawable to that height, so the width follows
 * the drawable's proportions.
 */
@Composable
fun ArticleFlagBadge(flagResource: Int, modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(flagResource),
        contentDescription = null,
        modifier = modifier.height(18.dp),
        contentScale = ContentScale.FillHeight,
    )
}

/**
 * inverted picks the alternate drawable; CarouselArticleCell sets it for premium cards on the
 * brand-coloured background.
 */
@Composable
fun PremiumBadge(modifier: Modifier = Modifier, inverted: Boolean = false) {
    Image(
        painter = painterResource(
            if (inverted) R.drawable.ic_badge_premium_inverted else R.drawable.ic_badge_premium
        ),
        contentDescription = null,
        modifier = modifier.height(18.dp),
        contentScale = ContentScale.FillHeight,
    )
}

/**
 * Draws a clock icon and the elapsed-time text in one colour: the given color, or the theme
 * timestamp colour when it is null. A null timestamp still shows the icon, with empty text.
 */
@Composable
fun Timestamp(
    timestamp: String?,
    modifier: Modifier = Modifier,
    color: Color? = null,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_clock),
            contentDescription = null,
            modifier = Modifier
                .height(10.dp)
                .padding(end = 5.dp),
            contentScale = ContentScale.FillHeight,
            colorFilter = ColorFilter.tint(color ?: AppTheme.am.newsCellTimestampTextColor),
        )
        Text(
            text = timestamp ?: "",
            color = color ?: AppTheme.am.newsCellTimestampTextColor,
            fontSize = getSectionIndicatorFontSize(),
            fontFamily = AppTheme.am.newsCellSectionFont,
        )
    }
}

/**
 * Under isSw the headline is assembled here. A non-blank prefix is uppercased and added in red
 * with a separator, so prefix analysis with headline X renders as ANALYSIS | X. Both spans set
 * their own colour, which takes precedence over the Text color. Otherwise the article's
 * composedHeadline is shown as is, tinted by headlineColor when one is given.
 */
@Composable
fun ArticleHeadlineText(
    article: Article,
    headlineColor: Color?,
    largeHeadline: Boolean = false,
) {
    val isSw = ArticleCell.isSw
    if (isSw) {
        val annotated = buildAnnotatedString {
            if (article.getHeadlinePrefix().isNotBlank()) {
                withStyle(
                    style = SpanStyle(
                        color = Colors.sw_red,
                        fontFamily = AppTheme.am.swFontTempoHeavyCondensed,
                    )
                ) {
                    append("${article.getHeadlinePrefix().uppercase(Locale.getDefault())} | ")
                }
            }
            withStyle(
                style = SpanStyle(
                    color = AppTheme.am.newsCellHeadlineColor,
                    fontFamily = AppTheme.am.newsCellHeadlineFont,
                )
            ) {
                append(article.headline)
            }
        }
        Text(
            text = annotated,
            color = headlineColor ?: AppTheme.am.newsCellHeadlineColor,
            fontSize = getArticleBodyFontSize(largeHeadline),
            fontFamily = AppTheme.am.newsCellHeadlineFont,
        )

    } else {
        Text(
            text = article.composedHeadline,
            color = headlineColor ?: AppTheme.am.newsCellHeadlineColor,
            fontSize = getArticleBodyFontSize(largeHeadline),
            fontFamily = AppTheme.am.newsCellHeadlineFont,
        )
    }
}

/**
 * Line beneath the headline with the section name and the reading time
 */
@Composable
fun SectionAndReadTimeText(
    hideSectionLabel: Boolean,
    section: Section,
    article: Article,
    configFeed: Feed?,
    headlineColor: Color?,
    sectionNameOverride: String? = null
) {
    val isSw = ArticleCell.isSw
    val stringBuilder = StringBuilder()
    // Under isSw the section name appears in the top row instead, so it is left out here;
    // otherwise the same override chain as the thumbnail label picks the name.
    if (!isSw && !hideSectionLabel) {
        stringBuilder.append(
            sectionNameOverride ?: article.closestSection?.categoryName
            ?: section.categoryName ?: ""
        )
    }
    val isReadingTimeVisible = configFeed?.showReadingTime ?: section.showReadingTime

    if (isReadingTimeVisible == true) {
        // The separator is added only after a non-blank section part. Sport with a 3-minute read
        // gives Sport · 3 min read, an empty section part gives just 3 min read, and isSw
        // uppercases the result to 3 MIN READ.
        if (stringBuilder.isNotBlank()) stringBuilder.append(" \u00b7 ")
        stringBuilder.append("${article.getReadTimeInMins()} min read")
    }

    // When neither part applies nothing is composed, so no top padding is left behind.
    if (stringBuilder.isNotBlank()) {
        val sectionIndicatorFormated = if (isSw) {
            stringBuilder.toString().uppercase(Locale.getDefault())
        } else {
            stringBuilder.toString()
        }
        Text(
            text = sectionIndicatorFormated,
            modifier = Modifier
                .conditional(isSw) {
                    padding(top = 2.dp)
                }
                .conditional(!isSw) {
                    padding(top = 5.dp)
                },
            color = headlineColor ?: AppTheme.am.newsCellSectionColor,
            fontSize = getSectionIndicatorFontSize(),
            fontFamily = AppTheme.am.newsCellSectionFont,
        )
    }
}

/**
 * Returns flag badge resource ID if applicable for the section and current time, null otherwise.
 */
private fun getArticleFlagBadge(article: Article, section: Section): Int? {
    // The flag is lowercased before matching, so LIVE and live both match. Each flag checks its
    // own duration field from the section. mega and breaking share the breaking drawable, and
    // updated uses the latest badge with flagLatestDisplayDuration. An unknown flag, or a known
    // flag past its window, gives null.
    return when (article.getFlag().lowercase(Locale.getDefault())) {
        "mega" -> if (shouldDisplayFlag(article.pubDate, section.flagMegaBreakingDisplayDuration)) {
            R.drawable.ic_badge_breaking
        } else null
        "breaking" -> if (shouldDisplayFlag(
                article.pubDate,
                section.flagBreakingDisplayDuration
            )
        ) {
            R.drawable.ic_badge_breaking
        } else null
        "live" -> if (shouldDisplayFlag(article.pubDate, section.flagLiveDisplayDuration)) {
            R.drawable.ic_badge_live
        } else null
        "exclusive" -> if (shouldDisplayFlag(
                article.pubDate,
                section.flagExclusiveDisplayDuration
            )
        ) {
            R.drawable.ic_badge_exclusive
        } else null
        "revealed" -> if (shouldDisplayFlag(article.pubDate, section.flagRevealedDisplayDuration)) {
            R.drawable.ic_badge_revealed
        } else null
        "updated" -> if (shouldDisplayFlag(article.pubDate, section.flagLatestDisplayDuration)) {
            R.drawable.ic_badge_latest
        } else null
        else -> null
    }
}

/**
 * Reports whether a flag is still within its display window, counted in minutes after publication.
 * With a duration of 60 the limit is 3,600,000 ms, so an article published 30 minutes before the
 * reference time shows the flag and one published 90 minutes before does not. A publication date
 * later than the reference time gives a negative difference and passes for any non-negative
 * duration. A pubDate that cannot be parsed hides the flag.
 */
fun shouldDisplayFlag(
    pubDate: String,
    flagDisplayDuration: Int,
    currentDate: String = "",
): Boolean {
    // Flag is valid forever
    if (flagDisplayDuration < 0) {
        return true
    }

    val pubDateParsed = DateUtils.getDateFromString(pubDate) ?: return false
    // an unparseable current date falls back to now
    val currentDateParsed = DateUtils.getDateFromString(currentDate) ?: Date()

    return (currentDateParsed.time - pubDateParsed.time) <=
            TimeUnit.MINUTES.toMillis(flagDisplayDuration.toLong())
}

/**
 * Chooses the large or regular headline dimension and resolves it through getFontSize.
 */
@Composable
fun getArticleBodyFontSize(largeHeadline: Boolean): TextUnit {
    return getFontSize(
        if (largeHeadline) {
            R.dimen.article_list_item_headline_font_size_large
        } else {
            R.dimen.article_list_item_headline_font_size
        }
    )
}

/**
 * One size shared by sponsor lines, section names, timestamps and the read-time line.
 */
@Composable
fun getSectionIndicatorFontSize(): TextUnit {
    return getFontSize(R.dimen.article_list_section_indicator_text_size)
}

/**
 * The grid cell gets a weight of 1 in a full-width row so it spans the preview; the side-by-side
 * wideCell branch runs only where that width reaches 600dp.
 */
@TabletPreviews
@ThemePreviews
@Composable
fun WideGridArticlePreview() {
    AppTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
                .background(Color.Green)
        ) {
            GridArticleCell(
                getArticle(),
                getSection(),
                configFeed = null,
                hideSectionLabel = false,
                modifier = Modifier
                    .weight(1F)
                    .background(Color.Blue),
                wideCell = true,
            )
        }
    }
}

/**
 * At 150dp the grid cell always takes the stacked branch.
 */
@ThemePreviews
@Composable
fun GridArticlePreview() {
    AppTheme {
        Box(
            modifier = Modifier
                .width(150.dp)
                .height(200.dp)
                .background(Color.Green)
        ) {
            GridArticleCell(
                getArticle(), getSection(),
                configFeed = null,
                hideSectionLabel = false,
            )
        }
    }
}

/**
 * The sample article is premium, so when isSw is false the card shows the brand background, white
 * text and the inverted badge.
 */
@ThemePreviews
@Composable
fun CarouselArticlePreview() {
    AppTheme {
        val clickCallback = { _: Article ->
            // no op
        }
        Box(
            modifier = Modifier
                .width(300.dp)
                .height(300.dp)
                .background(Color.Green)
        ) {
            CarouselArticleCell(getArticle(), getSection(), configFeed = null, clickCallback)
        }
    }
}

/**
 * At 500dp the large cell is below the 600dp threshold and renders stacked.
 */
@ThemePreviews
@Composable
fun LargeArticlePreview() {
    AppTheme {
        val clickCallback = { _: Article ->
            // no op
        }
        Box(
            modifier = Modifier
                .width(500.dp)
                .height(500.dp)
                .background(Color.Green)
        ) {
            LargeArticleCell(
                getArticle(), getSection(),
                configFeed = null,
                hideSectionLabel = false,
                clickCallback = clickCallback
            )
        }
    }
}

@Preview(showBackground = true)
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL)
@Composable
fun StandardArticlePreview() {
    AppTheme {
        val clickCallback = { _: Article ->
            // no op
        }

        val article = getArticle()
        StandardArticleCell(
            article,
            getSection(),
            configFeed = null,
            hideSectionLabel = false,
            clickCallback = clickCallback
        )
    }
}

@ThemePreviews
@Composable
fun WideThumbnailPreview() {
    AppTheme {
        Spacer(modifier = Modifier.height(40.dp))
        Box(
            modifier = Modifier
                .width(300.dp)
                .background(Color.Green)
        ) {
            ArticleThumbnail(getArticle(), getSection(), isWideImage = true)
        }
        Spacer(modifier = Modifier.height(40.dp))
    }
}

@ThemePreviews
@Composable
fun StandardThumbnailPreview() {
    AppTheme {
        Box(
            modifier = Modifier
                .height(200.dp)
                .width(200.dp)
                .background(Color.Green)
        ) {
            ArticleThumbnail(getArticle(), getSection(), isWideImage = false)
        }
    }
}

/**
 * With configFeed null, the section's showTimestamp and showReadingTime, both true in getSection,
 * turn on the top-row timestamp and the read-time line.
 */
@ThemePreviews
@Composable
fun ArticleBodyPreview() {
    AppTheme {
        Box(
            modifier = Modifier
                .width(500.dp)
                .height(500.dp)
                .background(Color.Green)
        ) {
            ArticleBody(
                getArticle(), getSection(), modifier = Modifier,
                configFeed = null,
            )
        }
    }
}

/**
 * Sample section for the previews. Its name, Sport, does not start with video, so
 * getArticleDuration returns null and no duration text appears next to the video icon.
 */
fun getSection() = Section().apply {
    showTimestamp = true
    categoryName = "Sport"
    showReadingTime = true
}

/**
 * Sample article for the previews. Type video gives the video icon, the flag defaults to live, and
 * premium is passed into Advanced. When isSw is true the headline prefix is drawn in front of the
 * headline; otherwise composedHeadline is shown.
 */
fun getArticle(
    flag: String = "live",
    premium: Boolean = true,
): Article {
    return Article(
        articleType = "video",
        pubDate = "2020-05-09T16:35:07+0200",
        url = "https://news.example/a12345.html",
        headline = "An arm around the shoulder and a beaming smile \u2013 new half-back pairing point to a bright future for Ireland",
        flag = flag,
        advanced = Advanced(false, false, premium),
        headlinePrefix = "HEADLINE PREFIX",
    )
}
