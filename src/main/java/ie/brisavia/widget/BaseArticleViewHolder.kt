/*
 * Fills one article cell in a RecyclerView list with the thumbnail, headline, section label,
 * timestamp, content-type icon, premium badge, flag badge and reading time. bind stores the
 * article, section and display options in fields, then runs resetView and the update steps in a
 * fixed order. The update steps read those fields rather than taking arguments, so they are only
 * valid after bind has set them. Every optional view is reached through safe calls, so layouts
 * that lack it are skipped quietly. Subclasses can override the open steps and the live-icon
 * animator hook.
 */
package ie.brisavia.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.paris.Paris
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import ie.brisavia.model.article.Article
import ie.brisavia.model.article.getReadTimeInMins
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.ArticleUtilsKt
import ie.brisavia.util.getColorFromCurrentTheme
import ie.brisavia.util.DateUtils
import ie.brisavia.util.ImageUrlUtils

import java.util.Locale

/**
 * largeLayout picks the larger thumbnail URL and the larger headline font dimension.
 */
abstract class BaseArticleViewHolder(val view: View, @JvmField protected val largeLayout: Boolean) :
        RecyclerView.ViewHolder(view) {

    val context: Context = view.context

    val ivThumbnail: ImageView = view.findViewById(R.id.imageView_thumbnail)
    val ivArticleTypeIcon: ImageView = view.findViewById(R.id.imageView_itemType)
    /**
     * These views are nullable because a layout may not contain the id, and findViewById then
     * returns null.
     */
    val ivTimestampIcon: ImageView? = view.findViewById(R.id.ivTimestamp)
    val tvTimestamp: TextView? = view.findViewById(R.id.textView_itemTimestamp)
    val tvHeadline: TextView = view.findViewById(R.id.tvHeadline)
    val tvSection: TextView? = view.findViewById(R.id.textView_sectionIndicator)
    val tvVideoTime: TextView? = view.findViewById(R.id.tvVideoTime)
    val tvReadTime: TextView? = view.findViewById(R.id.tvReadTime)
    val ivPremiumLabel: ImageView? = view.findViewById(R.id.imageView_premium)
    val ivFlag: ImageView? = view.findViewById(R.id.imageView_flag)
    val tvReadTimeSeparator: TextView? = view.findViewById(R.id.tvSectionAndReadTimeSeparator)

    /**
     * Theme colors are resolved once, when the holder is created, not on each bind.
     */
    val headlineDefaultColor = context.getColorFromCurrentTheme(R.attr.newsCellHeadlineTextColor)
    val flagBreakingUpdatedExclusiveColor =
            context.getColorFromCurrentTheme(R.attr.newsCellBreakingUpdatedExclusiveTextColor)
    val flagLiveColor =
            context.getColorFromCurrentTheme(R.attr.newsCellLiveTextColor)
    val flagMegaBreakingColor =
            context.getColorFromCurrentTheme(R.attr.newsCellMegaBreakingTextColor)
    val megaBreakingHeadlineColor =
            context.getColorFromCurrentTheme(R.attr.newsCellMegaBreakingHeadlineTextColor)
    val megaBreakingSectionColor =
            context.getColorFromCurrentTheme(R.attr.newsCellMegaBreakingSectionTextColor)

    val defaultSectionColor = context.getColorFromCurrentTheme(R.attr.newsCellSectionTextColor)

    /**
     * sectionName, article and section are set in bind, so reading them before the first bind
     * throws.
     */
    lateinit var sectionName: String
    var sectionColor: Int = Color.TRANSPARENT
    var hideSectionLabel: Boolean = false
    var showTimestamp = false
    var showReadingTime = false
    var hideTimestampSectionSeparators = false
    private val headlineFontSize = context.resources.getDimension(
            if (largeLayout) R.dimen.article_list_item_headline_font_size_large
            else R.dimen.article_list_item_headline_font_size).toInt()

    lateinit var article: Article
    lateinit var section: Section

    private var position = -1
    /**
     * This stays null unless it is assigned, and recycle removes it from the animator it is given.
     */
    var liveIconAnimationListener: ValueAnimator.AnimatorUpdateListener? = null

    open fun setupLiveIconAnimatorListener(valueAnimator: ValueAnimator) {
        // Do nothing
    }

    open fun bind(
        article: Article,
        position: Int,
        section: Section,
        sectionName: String,
        hideSectionLabel: Boolean,
        textOnly: Boolean,
        feed: Feed?
    ) {
        this.sectionName = sectionName
        this.article = article
        this.section = section
        sectionColor = section.categoryHexColor
        // A non-null feed value takes priority over the section's value. For example, a feed with
        // showTimestamp false hides the timestamp even when the section's value is true, and a
        // null feed falls back to the section.
        showTimestamp = feed?.showTimestamp ?: section.showTimestamp
        showReadingTime = feed?.showReadingTime ?: section.showReadingTime
        hideTimestampSectionSeparators = section.isHideTimestampSectionSeparators
        this.hideSectionLabel = hideSectionLabel
        this.position = position

        // resetView must run first so that a recycled cell loses the previous article's
        // visibility, colors and tints. handleArticleFlag runs after updateHeadline because the
        // mega flag recolors the headline that resetView set to its default color.
        resetView()
        updateThumbnail(article, textOnly)
        updateHeadline()
        updateSectionLabel()
        updateTimestamp()
        updateContentIcons(textOnly)
        updatePremiumIcon()
        handleArticleFlag()
        updateReadingTime()
    }

    /**
     * The hidden views stay hidden unless a later step shows them, so the update steps only need
     * to turn views on.
     */
    open fun resetView() {
        view.setBackgroundResource(R.drawable.background_selector)

        // Revert color to original
        ivPremiumLabel?.setImageResource(R.drawable.ic_badge_premium)
        ivPremiumLabel?.visibility = View.GONE
        ivFlag?.visibility = View.GONE
        ivArticleTypeIcon.visibility = View.GONE
        tvVideoTime?.visibility = View.GONE
        tvHeadline.setTextColor(headlineDefaultColor)

        ivTimestampIcon?.let {
            // The tint is cleared explicitly because handleMegaFlag sets a tint list on this icon.
            // The style is then reapplied to restore the original look.
            ImageViewCompat.setImageTintList(it, null)
            Paris.style(it).apply(R.style.ArticleListItem_TimestampIcon)
        }
        tvTimestamp?.let { Paris.style(it).apply(R.style.ArticleListItem_Timestamp) }
        // Reapplying these styles restores the text colors that handleMegaFlag overrides.
        tvSection?.let { Paris.style(it).apply(R.style.ArticleListItem_SectionIndicator) }
        tvReadTimeSeparator?.let { Paris.style(it).apply(R.style.ArticleListItem_SectionIndicator) }
        tvReadTime?.let { Paris.style(it).apply(R.style.ArticleListItem_SectionIndicator) }
    }

    open fun updateHeadline() {
        tvHeadline.text = article.composedHeadline
    }

    open fun updateSectionLabel() {
        // When the label is shown, its text is replaced on every bind, so a recycled cell never
        // keeps an old section name.
        if (hideSectionLabel) {
            tvSection?.visibility = View.GONE
        } else {
            tvSection?.visibility = View.VISIBLE
            tvSection?.text = sectionName
        }
    }

    open fun updateTimestamp() {
        if (showTimestamp) {
            ivTimestampIcon?.visibility = View.VISIBLE
            tvTimestamp?.visibility = View.VISIBLE
            // The text is only computed when the timestamp is shown.
            tvTimestamp?.text = DateUtils.getElapsedTime(article.pubDate, context)
        } else {
            ivTimestampIcon?.visibility = View.GONE
            tvTimestamp?.visibility = View.GONE
        }
    }

    open fun updateContentIcons(textOnly: Boolean) {
        // In text-only mode the icons keep the GONE state that resetView gave them.
        if (textOnly) return
        // The OPED layout takes precedence over articleType, so an opinion piece that is also a
        // video shows only the opinion icon.
        if (article.articleLayout == Article.ArticleLayout.OPED) {
            ivArticleTypeIcon.visibility = View.VISIBLE
            ivArticleTypeIcon.setImageResource(R.drawable.ic_thumb_opinion)
            return
        }
        // The type match is exact and case-sensitive. Any other value leaves the icon hidden.
        when (article.articleType) {
            "podcast" -> {
                ivArticleTypeIcon.visibility = View.VISIBLE
                ivArticleTypeIcon.setImageResource(R.drawable.ic_thumb_podcast)
            }
            "video" -> {
                // The duration appears only for sections whose category name starts with "video"
                // in any case. For example, "Videos" lowercases to "videos" and matches. In other
                // sections tvVideoTime stays GONE, but the video icon is still shown.
                if (section.categoryName.toLowerCase(Locale.getDefault()).startsWith("video")) {
                    val videoDuration = ArticleUtilsKt.getVideoDuration(article)
                    // An empty duration hides the label instead of showing a blank box.
                    if (videoDuration.isNotEmpty()) {
                        tvVideoTime?.visibility = View.VISIBLE
                        tvVideoTime?.text = videoDuration
                    } else {
                        tvVideoTime?.visibility = View.GONE
                    }

                }
                ivArticleTypeIcon.visibility = View.VISIBLE
                ivArticleTypeIcon.setImageResource(R.drawable.ic_thumb_video_duration)
            }
            "gallery" -> {
                ivArticleTypeIcon.visibility = View.VISIBLE
                ivArticleTypeIcon.setImageResource(R.drawable.ic_thumb_gallery)
            }
            "poll" -> {
                ivArticleTypeIcon.visibility = View.VISIBLE
                ivArticleTypeIcon.setImageResource(R.drawable.ic_thumb_poll)
            }
            else -> {
                //no op
            }
        }
    }

    open fun updatePremiumIcon() {
        // Both branches set visibility, so this method does not depend on resetView.
        if (article.isPremium) {
            ivPremiumLabel?.visibility = View.VISIBLE
        } else {
            ivPremiumLabel?.visibility = View.GONE
        }
    }

    open fun handleArticleFlag() {
        // The flag is lowercased first, so "LIVE" and "live" both match. Each flag passes the
        // publish date together with its own display duration from the section, and an
        // unrecognised flag shows no badge.
        when (article.flag.toLowerCase(Locale.getDefault())) {
            "revealed" -> {
                if (ArticleUtils.shouldDisplayFlag(
                                article.pubDate,
                                section.flagRevealedDisplayDuration
                        )
                ) {
                    setFlagBadge(R.drawable.ic_badge_revealed)
                }
            }
            "updated" -> {
                if (ArticleUtils.shouldDisplayFlag(article.pubDate, section.flagLatestDisplayDuration)
                ) {
                    setFlagBadge(R.drawable.ic_badge_latest)
                }
            }
            "live" -> {
                if (ArticleUtils.shouldDisplayFlag(article.pubDate, section.flagLiveDisplayDuration)
                ) {
                    setFlagBadge(R.drawable.ic_badge_live)
                }
            }

            "mega" -> {
                if (ArticleUtils.shouldDisplayFlag(
                                article.pubDate,
                                section.flagMegaBreakingDisplayDuration
                        )
                ) {
                    // Mega breaking is the only flag that does more than set a badge.
                    handleMegaFlag()
                }
            }

            "breaking" -> {
                if (ArticleUtils.shouldDisplayFlag(
                                article.pubDate,
                                section.flagBreakingDisplayDuration
                        )
                ) {
                    setFlagBadge(R.drawable.ic_badge_breaking)
                }
            }
            "exclusive" -> {
                if (ArticleUtils.shouldDisplayFlag(
                                article.pubDate,
                                section.flagExclusiveDisplayDuration
                        )
                ) {
                    setFlagBadge(R.drawable.ic_badge_exclusive)
                }
            }
            else -> {
                // no op
            }
        }
    }

    /**
     * This uses the breaking badge and applies one red color to the headline, the timestamp icon
     * tint and all the metadata text views. resetView undoes all of these on the next bind.
     */
    open fun handleMegaFlag() {
        setFlagBadge(R.drawable.ic_badge_breaking)
        val color = ContextCompat.getColor(context, R.color.article_list_breaking_red)
        tvHeadline.setTextColor(color)
        ivTimestampIcon?.let {
            ImageViewCompat.setImageTintList(
                    it,
                    ColorStateList.valueOf(color)
            )
        }
        tvTimestamp?.setTextColor(color)
        tvSection?.setTextColor(color)
        tvReadTimeSeparator?.setTextColor(color)
        tvReadTime?.setTextColor(color)
    }

    fun setFlagBadge(@DrawableRes iconRes: Int) {
        // If the layout has no flag view, this does nothing.
        ivFlag?.setImageResource(iconRes)
        ivFlag?.visibility = View.VISIBLE
    }

    open fun setLayoutParams(layoutParams: RecyclerView.LayoutParams) {
        view.layoutParams = layoutParams
    }

    open fun setOnClickListener(onSingleClickListener: OnSingleClickListener?) {
        view.setOnClickListener(onSingleClickListener)
    }

    open fun recycle(valueAnimator: ValueAnimator) {
        // If no listener was ever assigned, a null listener is passed.
        valueAnimator.removeUpdateListener(liveIconAnimationListener)
    }

    private fun updateThumbnail(article: Article, textOnly: Boolean) {
        if (textOnly) {
            ivThumbnail.visibility = View.GONE
        } else {
            ivThumbnail.visibility = View.VISIBLE
            // FIT_CENTER is set again on every bind because a recycled view may still have FIT_XY
            // from an earlier successful load.
            ivThumbnail.scaleType = ImageView.ScaleType.FIT_CENTER

            val context = ivThumbnail.context
            val thumbnailUrl = ImageUrlUtils.getThumbnailUrlForArticleList(article, largeLayout, context)
            if (thumbnailUrl.isNotBlank()) {
                Picasso.get()
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.thumbnail_placeholder_icon)
                        .fit()
                        .noFade()
                        .into(ivThumbnail, object : Callback {
                            override fun onSuccess() {
                                // Only a successfully loaded image is stretched to fill the view;
                                // the placeholder stays centered.
                                ivThumbnail.scaleType = ImageView.ScaleType.FIT_XY
                            }

                            // On failure the placeholder remains shown with FIT_CENTER.
                            override fun onError(e: Exception?) {
                                // Fail silently
                            }
                        })
            } else {
                // The placeholder is loaded through Picasso even when there is no URL. This
                // replaces any image a recycled view still shows from a previous article.
                Picasso.get()
                        .load(R.drawable.thumbnail_placeholder_icon)
                        .noFade()
                        .into(ivThumbnail)
            }
        }
    }

    private fun updateReadingTime() {
        // The separator and the reading time are always shown or hidden together.
        if (showReadingTime) {
            tvReadTimeSeparator?.visibility = View.VISIBLE
            tvReadTime?.visibility = View.VISIBLE
            // The text is built with a fixed English suffix, so a value of 4 becomes "4 min read".
            tvReadTime?.text = "${article.getReadTimeInMins()} min read"
        } else {
            tvReadTimeSeparator?.visibility = View.GONE
            tvReadTime?.visibility = View.GONE
        }
    }
}
