/*
 * Events of the article detail screen: read-later changes, font size, sharing, swiping between
 * articles, following tags, and the login, register, conversion wall and proposal banner prompts.
 * All but the two font-size methods take a nullable article id; follow and unfollow add a nullable
 * tag, and showing follow tags adds a tag name. OneAppsEventTracker inherits these, so each
 * implementation of it must supply them all.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.articledetail

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.FontSize

interface ArticleDetailEventTracker {
    fun articleDetailTapReadLaterAdded(articleId: String?)
    fun articleDetailTapReadLaterDeleted(articleId: String?)
    fun articleDetailTapChangeFontSize()
    fun articleDetailTapChooseFontSize(fontSize: FontSize)
    fun articleDetailTapShare(articleId: String?)
    fun articleDetailSwipeNextArticle(articleId: String?)
    fun articleDetailSwipePreviousArticle(articleId: String?)
    fun articleDetailTapBackArrow(articleId: String?)
    fun articleDetailTapFollow(articleId: String?, tag: String?)
    fun articleDetailTapUnfollow(articleId: String?, tag: String?)
    fun articleDetailTapPersonalizedArticle(articleId: String?)
    fun articleDetailShowSaveArticle(articleId: String?)
    fun articleDetailShowFollowTags(articleId: String?, tagName: String?)
    fun articleDetailTapLoginSaveArticle(articleId: String?)
    fun articleDetailTapLoginFollowTag(articleId: String?)
    fun articleDetailTapRegisterSaveArticle(articleId: String?)
    fun articleDetailTapRegisterFollowTag(articleId: String?)
    fun articleDetailShowConversionWall(articleId: String?)
    fun articleDetailLoginConversionWall(articleId: String?)
    fun articleDetailShowProposalBanner(articleId: String?)
    fun articleDetailTapProposalBanner(articleId: String?)
}
