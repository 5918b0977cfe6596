/*
 * Turns article-screen and conversion-wall interactions into analytics events. Each method builds
 * exactly one Event and passes it straight to the injected TrackingService, with no state kept
 * between calls. The action says what happened (click, show or swipe), and the category is either
 * "articledetail" or "conversionwall". The label names the control, mostly followed by the article
 * id through DashedArticleId, while the raw id also travels separately on the Event. Methods are
 * independent and may be called in any order.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.articledetail

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.DashedArticleId
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.FontSize
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.NonBlankString
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class ArticleDetailEventTrackerImpl(private val trackingService: TrackingService) : ArticleDetailEventTracker {
    /**
     * The label appends DashedArticleId, which adds a dash and lowercases: id "AB12" gives
     * "save-article-add-ab12", while a null or blank id leaves just "save-article-add".
     */
    override fun articleDetailTapReadLaterAdded(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "save-article-add${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * Mirrors the add event, so the two are told apart by label alone: id "AB12" gives
     * "save-article-delete-ab12".
     */
    override fun articleDetailTapReadLaterDeleted(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "save-article-delete${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * No article id is passed, so Event's articleId falls back to its default null, and the label
     * is the fixed "fontsize-options".
     */
    override fun articleDetailTapChangeFontSize() {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "fontsize-options"
        )
        trackingService.trackEvent(event)
    }

    /**
     * FontSize.toString returns its analyticsName, so the template yields labels such as
     * "choose-fontsize-large".
     */
    override fun articleDetailTapChooseFontSize(fontSize: FontSize) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "choose-fontsize-$fontSize"
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapShare(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "share${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * Unlike the tap events, the label here is the raw article id, with no prefix and no
     * lowercasing. Event turns a null or blank id into a null label.
     */
    override fun articleDetailSwipeNextArticle(articleId: String?) {
        val event = Event(
            EventAction.SWIPE_NEXT,
            "articledetail",
            articleId,
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * Same shape as the next-article swipe; only the SWIPE_PREVIOUS action tells them apart.
     */
    override fun articleDetailSwipePreviousArticle(articleId: String?) {
        val event = Event(
            EventAction.SWIPE_PREVIOUS,
            "articledetail",
            articleId,
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapBackArrow(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "back${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The tag passes through NonBlankString, which keeps its case, and the id through
     * DashedArticleId, which lowercases: tag "Sport" and id "AB12" give
     * "read-more-about-follow-Sport-ab12".
     */
    override fun articleDetailTapFollow(articleId: String?, tag: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "read-more-about-follow-${NonBlankString(tag)}${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * Differs from the follow label only by "unfollow", with the same tag and id handling.
     */
    override fun articleDetailTapUnfollow(articleId: String?, tag: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "read-more-about-unfollow-${NonBlankString(tag)}${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapPersonalizedArticle(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "personalized-read-article${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailShowSaveArticle(articleId: String?) {
        val event = Event(
            EventAction.SHOW,
            "articledetail",
            "save-article${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailShowFollowTags(articleId: String?, tagName: String?) {
        val event = Event(
            EventAction.SHOW,
            "articledetail",
            "follow-tags-${NonBlankString(tagName)}${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The login and register methods share one pattern: a CLICK whose fixed prefix names the
     * choice and its purpose, followed by the dashed article id.
     */
    override fun articleDetailTapLoginSaveArticle(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "login-save-article${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapLoginFollowTag(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "login-follow-tag${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapRegisterSaveArticle(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "register-save-article${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapRegisterFollowTag(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "articledetail",
            "register-follow-tag${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The category switches to "conversionwall". This SHOW and the login click below share the
     * label "login-ab12" for id "AB12", so only the action separates them.
     */
    override fun articleDetailShowConversionWall(articleId: String?) {
        val event = Event(
            EventAction.SHOW,
            "conversionwall",
            "login${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailLoginConversionWall(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "conversionwall",
            "login${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The label carries no article id, but the id is still set on the Event, so banner events from
     * different articles differ only in that field.
     */
    override fun articleDetailShowProposalBanner(articleId: String?) {
        val event = Event(
            EventAction.SHOW,
            "conversionwall",
            "proposal-banner",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapProposalBanner(articleId: String?) {
        val event = Event(
            EventAction.CLICK,
            "conversionwall",
            "proposal-banner",
            articleId
        )
        trackingService.trackEvent(event)
    }
}
