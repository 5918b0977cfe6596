/*
 * Turns user actions in the news app into analytics events. Public methods choose an action verb
 * such as click, show or toggle, a category naming the screen, and a hyphen-joined label built
 * from fixed words and caller values. Most of them go through small private per-category helpers
 * into trackEvent, which fills a new DataLayer and passes it to TrackingService. The purchase,
 * video and action methods build their DataLayer themselves. Apart from the injected service the
 * class keeps no state, so calls need no particular order.
 */
package com.velmevo.oneapps.sharedsdk

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class EventTracker(private val trackingService: TrackingService) {

    fun homepageTapConfigurationWheel() {
        // Logged under category home with action click; the label is the fixed word settings,
        // which the more and menu wheel taps also use, told apart only by category.
        clickHomepage("settings")
    }

    fun articleDetailTapReadLaterAdded(articleId: String) {
        articleDetailTapReadLater("add", articleId)
    }

    fun articleDetailTapReadLaterDeleted(articleId: String) {
        articleDetailTapReadLater("deleted", articleId)
    }

    private fun articleDetailTapReadLater(state: String, articleId: String) {
        // Both read-later variants share this label shape; for state add and article 42 the label
        // is read-later-add-42, and the delete variant passes the word deleted.
        clickArticleDetail("read-later-$state-$articleId")
    }

    fun articleDetailShowOverlayFontsize() {
        // The only method with action show-overlay, so the font-size overlay stays separate from
        // ordinary show and click events in articledetail.
        showOverlayArticleDetail("fontsize-options")
    }

    fun articleDetailTapChangeFontsize() {
        clickArticleDetail("change-fontsize")
    }

    fun articleDetailTapChooseFontsize(size: String) {
        clickArticleDetail("choose-fontsize-$size")
    }

    fun articleDetailTapShare(articleId: String) {
        clickArticleDetail("share-$articleId")
    }

    fun articleDetailSwipeNextArticle(articleId: String) {
        // The label is the bare article id; the swipe direction is carried only by the action,
        // swipe-next here and swipe-previous below.
        swipeNextArticleDetail(articleId)
    }

    fun articleDetailSwipePreviousArticle(articleId: String) {
        swipePreviousArticleDetail(articleId)
    }

    fun articleDetailTapBackArrow(articleId: String) {
        clickArticleDetail("back-$articleId")
    }

    fun articleDetailTapFollow(tagName: String, articleId: String) {
        articleDetailTapFollowTag("follow", tagName, articleId)
    }

    fun articleDetailTapUnfollow(tagName: String, articleId: String) {
        articleDetailTapFollowTag("unfollow", tagName, articleId)
    }

    private fun articleDetailTapFollowTag(option: String, tagName: String, articleId: String) {
        // Tag and article are joined in that order, so following tag sport on article 42 gives
        // read-more-about-follow-sport-42.
        clickArticleDetail("read-more-about-$option-$tagName-$articleId")
    }

    fun articleDetailTapPersonalizedArticle(articleId: String) {
        clickArticleDetail("personalized-read-article-$articleId")
    }

    fun articleDetailShowSaveArticle(articleId: String) {
        showArticleDetail("save-article-$articleId")
    }

    fun articleDetailShowFollowTags(tagName: String, articleId: String) {
        // Sent through clickArticleDetail, so the event's action is click even though the method
        // name says show.
        clickArticleDetail("follow-tags-$tagName-$articleId")
    }

    fun articleDetailTapLoginSaveArticle(articleId: String) {
        // The overlay words contain a space, and the space goes into the label unchanged: article
        // 42 gives login-save article-42.
        articleDetailTapLoginPersonalisedAction("save article", articleId)
    }

    fun articleDetailTapLoginFollowTag(articleId: String) {
        articleDetailTapLoginPersonalisedAction("follow tag", articleId)
    }

    private fun articleDetailTapLoginPersonalisedAction(overlay: String, articleId: String) {
        clickArticleDetail("login-$overlay-$articleId")
    }

    fun articleDetailTapRegisterSaveArticle(articleId: String) {
        articleDetailTapRegisterPersonalisedAction("save article", articleId)
    }

    fun articleDetailTapRegisterFollowTag(articleId: String) {
        articleDetailTapRegisterPersonalisedAction("follow tag", articleId)
    }

    private fun articleDetailTapRegisterPersonalisedAction(overlay: String, articleId: String) {
        // Same shape as the login variant with a register- prefix, for example register-follow
        // tag-42.
        clickArticleDetail("register-$overlay-$articleId")
    }

    fun articleDetailShowConversionWall(articleId: String) {
        // Uses the same label as articleDetailLoginConversionWall; only the action, show here and
        // click there, tells the two events apart.
        showConversionWall("login-$articleId")
    }

    fun articleDetailLoginConversionWall(articleId: String) {
        clickConversionWall("login-$articleId")
    }

    fun articleDetailOpenedPorous(metered: String, articleId: String) {
        // The caller's metered string goes in as given; with metered value x and article 42 the
        // label is read-porous-x-42.
        showConversionWall("read-porous-$metered-$articleId")
    }

    fun articleDetailTapReadPorous(metered: String, articleId: String) {
        clickConversionWall("read-porous-$metered-$articleId")
    }

    fun articleDetailTapOfferOverview(metered: String, articleId: String) {
        // The porous conversion-wall labels below put metered right after porous- and end with the
        // article id, as in porous-x-offer-overview-42.
        clickConversionWall("porous-$metered-offer-overview-$articleId")
    }

    fun articleDetailTapChooseOffer(metered: String, articleId: String) {
        clickConversionWall("porous-$metered-select-product-$articleId")
    }

    fun articleDetailTapAlreadySubscriber(metered: String, articleId: String) {
        clickConversionWall("porous-$metered-subscriber-$articleId")
    }

    fun articleDetailTapContactUs(articleId: String) {
        // Unlike its neighbours this label has no metered part, only contact-us-42.
        clickConversionWall("contact-us-$articleId")
    }

    fun helpPageTapLoginOtherEmail(metered: String, articleId: String) {
        // Despite the helpPage prefix, these four methods log under category conversionwall, not a
        // separate help-page category.
        clickConversionWall("porous-$metered-login-$articleId")
    }

    fun helpPageTapActivateDigitalAccess(metered: String, articleId: String) {
        clickConversionWall("porous-$metered-activate-$articleId")
    }

    fun helpPageTapContactUs(metered: String, articleId: String) {
        clickConversionWall("porous-$metered-contact-us-$articleId")
    }

    fun helpPageTapBack(metered: String, articleId: String) {
        clickConversionWall("back-porous-$metered-$articleId")
    }

    fun sectionTapMore(section: String, subSection: String) {
        // The subsection comes before the section: subsection local in section news gives
        // read-more-about-local-news.
        clickSection("read-more-about-$subSection-$section")
    }

    fun sectionTapBack(subSection: String) {
        clickSection("back-$subSection")
    }

    fun tagOverviewTapFollow(tagName: String) {
        tagOverviewFollow("follow", tagName)
    }

    fun tagOverviewTapUnfollow(tagName: String) {
        tagOverviewFollow("unfollow", tagName)
    }

    private fun tagOverviewFollow(action: String, tagName: String) {
        // The label is just the action and tag, for example follow-sport, since the category
        // tagoverview already names the screen.
        clickTagOverview("$action-$tagName")
    }

    fun tagOverviewTapBack(tagName: String) {
        clickTagOverview("back-$tagName")
    }

    fun moreTapConfigurationWheel() {
        clickMore("settings")
    }

    fun moreTapSearch() {
        // showMore sends action click, the same as clickMore, so this event matches a clickMore
        // call with label search.
        showMore("search")
    }

    fun moreTapSearchRecentItem(item: String) {
        clickSearch("recent-$item")
    }

    fun moreTapSearchFoundItem(item: String) {
        clickSearch("found-$item")
    }

    fun moreTapSearchCancel(searchType: String) {
        // The search type is passed on unchanged as the whole label, with no prefix.
        clickSearch(searchType)
    }

    fun moreTapListItem(item: String) {
        clickMore(item)
    }

    fun moreTapPersonalisedItem(item: String) {
        // Produces exactly the same event as moreTapListItem for the same item; the caller's item
        // string alone decides the label.
        clickMore(item)
    }

    fun moreTapBackSavedArticles(item: String) {
        clickMore("back-$item")
    }

    fun moreTapDeleteSavedArticle(articleId: String) {
        clickMore("delete-saved-$articleId")
    }

    fun moreTapUndoDeleteSavedArticle(articleId: String) {
        clickMore("undo-delete-saved-$articleId")
    }

    fun moreTapEditThemes() {
        clickMore("edit-themes")
    }

    fun moreEditThemesTapDone() {
        moreEditThemesTap("done")
    }

    fun moreEditThemesTapFollowing() {
        // Sends the word followed, while the unfollow path below uses the collection names
        // followed and recommended.
        moreEditThemesTap("followed")
    }

    fun moreEditThemesTapRecommended() {
        moreEditThemesTap("recommended")
    }

    fun moreEditThemesTapFollow(theme: String) {
        moreEditThemesTap("follow-recommended-$theme")
    }

    fun moreEditThemesTapUnfollowRecommended(theme: String) {
        moreEditThemesTapUnfollow(theme, "recommended")
    }

    fun moreEditThemesTapUnfollowFollowed(theme: String) {
        moreEditThemesTapUnfollow(theme, "followed")
    }

    private fun moreEditThemesTapUnfollow(theme: String, themeCollection: String) {
        // Nests inside moreEditThemesTap: theme sport from the recommended list becomes
        // unfollow-recommended-sport, then edit-themes-unfollow-recommended-sport.
        moreEditThemesTap("unfollow-$themeCollection-$theme")
    }

    private fun moreEditThemesTap(label: String) {
        // Every edit-themes event passes through here, so each such label starts with edit-themes-
        // under category more.
        clickMore("edit-themes-$label")
    }

    fun menuTapConfigurationWheel() {
        clickMenu("settings")
    }

    fun settingsPopupTapRegister() {
        clickSettings("popup-register")
    }

    fun settingsPopupTapLogin() {
        clickSettings("popup-login")
    }

    fun settingsTapDone(settingsSection: String) {
        clickSettings("done-$settingsSection")
    }

    fun settingsTapItem(item: String) {
        clickSettings(item)
    }

    fun settingsShowPopupLogout() {
        showSettings("warning-logout")
    }

    fun settingsTapFontSize(fontSize: String) {
        clickSettings("choose-fontsize-$fontSize")
    }

    fun settingsTapLink(page: String, linkName: String) {
        // Page and link name are joined with a hyphen, for example about plus privacy gives
        // about-privacy.
        clickSettings("$page-$linkName")
    }

    fun settingsTapSocial(type: String) {
        clickSettings("social-media-$type")
    }

    fun settingsPopupLogoutTapCancel() {
        settingsPopupLogout("cancel")
    }

    fun settingsPopupLogoutTapAccept() {
        settingsPopupLogout("accept")
    }

    private fun settingsPopupLogout(action: String) {
        // Both logout choices are sent with action show, not click, with labels cancel-logout and
        // accept-logout.
        showSettings("$action-logout")
    }

    fun settingsTogglePushSectionOn(name: String) {
        // Push toggles put their direction in the action, toggle-on or toggle-off, and label
        // push-<name> for both.
        toggleOnSettings("push-$name")
    }

    fun settingsTogglePushSectionOff(name: String) {
        toggleOffSettings("push-$name")
    }

    fun regionTapEditRegion() {
        clickRegion("edit-region")
    }

    fun regionEditRegionTapBack() {
        clickRegion("back-edit-region")
    }

    fun regionEditRegionTapRecentCity(postalCode: String) {
        // The word recent or all in the label tells which list the postal code was picked from,
        // for example select-recent-region-1000.
        clickRegion("select-recent-region-$postalCode")
    }

    fun regionEditRegionTapCity(postalCode: String) {
        clickRegion("select-all-region-$postalCode")
    }

    fun authShowInsertEmail(category: String, articleId: String? = null) {
        // The auth and login methods below take their category from the caller and only append the
        // article id when there is one: null gives label email, article 42 gives email-42.
        trackEvent("show", category, "email${setOptionalArticleId(articleId)}")
    }

    fun authEmailTapContinue(category: String, articleId: String? = null) {
        trackEvent("click", category, "email-continue${setOptionalArticleId(articleId)}")
    }

    fun authEmailTapCancel(category: String, articleId: String? = null) {
        trackEvent("click", category, "email-cancel${setOptionalArticleId(articleId)}")
    }

    fun authEmailTapContactUs(category: String, articleId: String? = null) {
        trackEvent("click", category, "email-contact-us${setOptionalArticleId(articleId)}")
    }

    fun loginShowPasswordField(category: String, articleId: String? = null) {
        trackEvent("show", category, "password${setOptionalArticleId(articleId)}")
    }

    fun loginPaywallTapSignIn(category: String, articleId: String? = null) {
        trackEvent("click", category, "password-login${setOptionalArticleId(articleId)}")
    }

    fun loginPaywallTapChangeEmail(category: String, articleId: String? = null) {
        trackEvent("click", category, "password-change-email${setOptionalArticleId(articleId)}")
    }

    fun loginPaywallTapForgotPassword(category: String, articleId: String? = null) {
        trackEvent("click", category, "password-forgot-password${setOptionalArticleId(articleId)}")
    }

    fun loginPaywallTapCancel(category: String, articleId: String? = null) {
        // Cancel, back and contact-us labels here have no password- prefix, so they look the same
        // as other screens' labels and are told apart only by the caller's category.
        trackEvent("click", category, "cancel${setOptionalArticleId(articleId)}")
    }

    fun loginPaywallTapBack(category: String, articleId: String? = null) {
        trackEvent("click", category, "back${setOptionalArticleId(articleId)}")
    }

    fun loginPaywallTapContactUs(category: String, articleId: String? = null) {
        trackEvent("click", category, "contact-us${setOptionalArticleId(articleId)}")
    }

    fun loginTapViaEmail(category: String, articleId: String? = null) {
        trackEvent("click", category, "login-via-email${setOptionalArticleId(articleId)}")
    }

    fun loginShowOpenEmail(category: String, articleId: String? = null) {
        trackEvent("show", category, "magiclink-sent${setOptionalArticleId(articleId)}")
    }

    fun loginTapOpenEmail(category: String, articleId: String? = null) {
        trackEvent("click", category, "magiclink-sent-open-e-mail${setOptionalArticleId(articleId)}")
    }

    fun loginTapResendEmail(category: String, articleId: String? = null) {
        // Label magiclink-sent-resend-e-mail, with -42 appended when article 42 is given.
        trackEvent(
            "click",
            category,
            "magiclink-sent-resend-e-mail${setOptionalArticleId(articleId)}"
        )
    }

    fun settingsLoginClick() {
        // These three methods fix both category and label and take no article id.
        trackEvent("click", "settings", "login")
    }

    fun settingsLogoutClick() {
        trackEvent("click", "settings", "logout")
    }

    fun onboardingLoginClick() {
        trackEvent("click", "onboarding", "login")
    }

    fun registrationTapCancel(overlay: String) {
        clickRegistration("cancel-$overlay")
    }

    fun registrationTapBack(overlay: String) {
        clickRegistration("back-$overlay")
    }

    fun registrationTapContinue(overlay: String) {
        clickRegistration("next-$overlay")
    }

    fun registrationTapOpenEmail(overlay: String) {
        clickRegistration("open-e-mail-$overlay")
    }

    fun registrationTapResendEmail(overlay: String) {
        clickRegistration("resend-e-mail-$overlay")
    }

    fun registrationTapContactUs(overlay: String) {
        clickRegistration("contact-us-$overlay")
    }

    fun registrationTapTermsConditions(overlay: String) {
        clickRegistration("terms-and-conditions-$overlay")
    }

    fun registrationShowConfirmation() {
        // Both confirmation methods use clickRegistration, so they are recorded with action click
        // even though their names say show.
        clickRegistration("email-confirmation")
    }

    fun registrationShowConfirmationLight() {
        clickRegistration("email-confirmation-light")
    }

    fun registrationClickChangeEmail() {
        clickRegistration("change-email")
    }

    fun registrationShowPassword() {
        showRegistration("password")
    }

    fun registrationShowName() {
        showRegistration("name")
    }

    fun registrationShowAddress() {
        showRegistration("address")
    }

    fun registrationShowPhone() {
        showRegistration("phonenumber")
    }

    fun registrationShowBirthday() {
        showRegistration("birthday")
    }

    fun registrationShowNewsletter() {
        showRegistration("choose-newsletter")
    }

    fun registrationToggleNewsletterOn(type: String) {
        // Registration toggles use action toggle and put on or off in the label: type daily gives
        // toggle-on-newsletter-daily.
        registrationToggleNewsletter(type, "toggle-on")
    }

    fun registrationToggleNewsletterOff(type: String) {
        registrationToggleNewsletter(type, "toggle-off")
    }

    private fun registrationToggleNewsletter(type: String, status: String) {
        toggleRegistration("$status-newsletter-$type")
    }

    fun registrationClickConfirmNewsletter() {
        clickRegistration("confirm-newsletter")
    }

    fun registrationShowCompleteRegistration() {
        showRegistration("complete-registration")
    }

    fun registrationTapCompleteRegistration() {
        clickRegistration("complete-registration")
    }

    fun passwordResetShow(overlay: String) {
        // In the password reset methods the caller's overlay string is the category, and the label
        // is fixed or ends with the overlay type.
        trackEvent("show", overlay, "email-confirmation-reset-password")
    }

    fun passwordResetTapContactUs(overlay: String, overlayType: String) {
        // For overlay type login the label is contact-us-login; cancel and back use the same
        // pattern.
        trackEvent("click", overlay, "contact-us-$overlayType")
    }

    fun passwordResetTapOpenEmail(overlay: String) {
        trackEvent("click", overlay, "open-e-mail")
    }

    fun passwordResetTapCancel(overlay: String, overlayType: String) {
        trackEvent("click", overlay, "cancel-$overlayType")
    }

    fun passwordResetTapBack(overlay: String, overlayType: String) {
        trackEvent("click", overlay, "back-$overlayType")
    }

    fun passwordResetTapResendEmail(overlay: String) {
        trackEvent("click", overlay, "resend-e-mail")
    }

    fun passwordResetShowChooseNewPassword(overlay: String) {
        trackEvent("show", overlay, "choose-new-password")
    }

    fun passwordResetTapChangePassword(overlay: String) {
        trackEvent("click", overlay, "confirm-new-password")
    }

    fun passwordResetShowSuccess(overlay: String) {
        trackEvent("show", overlay, "password-reset-success")
    }

    fun passwordResetSuccessTapContinue(overlay: String) {
        trackEvent("click", overlay, "start-reading")
    }

    fun accountConsentClickAccept(consentId: String) {
        // The consent id follows the decision, as in accept-marketing, under category
        // accountconsent.
        clickAccountConsent("accept-$consentId")
    }

    fun accountConsentClickDecline(consentId: String) {
        clickAccountConsent("decline-$consentId")
    }

    fun wallView(category: String, label: String, articleId: String, wallId: String) {
        // The two wall methods are the only public ones that fill the articleid and wallid fields
        // through trackEvent; the article id stays out of the label here.
        trackEvent("show", category, label, articleId, wallId)
    }

    fun wallClick(category: String, label: String, articleId: String, wallId: String) {
        trackEvent("click", category, label, articleId, wallId)
    }

    private fun clickHomepage(eventLabel: String) {
        trackEvent("click", "home", eventLabel)
    }

    private fun showOverlayArticleDetail(eventLabel: String) {
        trackEvent("show-overlay", "articledetail", eventLabel)
    }

    private fun swipeNextArticleDetail(eventLabel: String) {
        trackEvent("swipe-next", "articledetail", eventLabel)
    }

    private fun swipePreviousArticleDetail(eventLabel: String) {
        trackEvent("swipe-previous", "articledetail", eventLabel)
    }

    private fun showArticleDetail(eventLabel: String) {
        trackEvent("show", "articledetail", eventLabel)
    }

    private fun clickArticleDetail(eventLabel: String) {
        trackEvent("click", "articledetail", eventLabel)
    }

    private fun showConversionWall(eventLabel: String) {
        trackEvent("show", "conversionwall", eventLabel)
    }

    private fun clickConversionWall(eventLabel: String) {
        trackEvent("click", "conversionwall", eventLabel)
    }

    private fun clickSection(eventLabel: String) {
        trackEvent("click", "section", eventLabel)
    }

    private fun clickTagOverview(eventLabel: String) {
        trackEvent("click", "tagoverview", eventLabel)
    }

    private fun clickSearch(eventLabel: String) {
        trackEvent("click", "search", eventLabel)
    }

    private fun showMore(eventLabel: String) {
        // Same action and category as clickMore, so a show and a click with one label give
        // identical events.
        trackEvent("click", "more", eventLabel)
    }

    private fun clickMore(eventLabel: String) {
        trackEvent("click", "more", eventLabel)
    }

    private fun clickMenu(eventLabel: String) {
        trackEvent("click", "menu", eventLabel)
    }

    private fun showSettings(eventLabel: String) {
        trackEvent("show", "settings", eventLabel)
    }

    private fun toggleOnSettings(eventLabel: String) {
        trackEvent("toggle-on", "settings", eventLabel)
    }

    private fun toggleOffSettings(eventLabel: String) {
        trackEvent("toggle-off", "settings", eventLabel)
    }

    private fun clickSettings(eventLabel: String) {
        trackEvent("click", "settings", eventLabel)
    }

    fun tabbarTapElement(category: String, tabBarElement: String) {
        // The category comes from the caller and the tab element becomes the label unchanged.
        trackEvent("click", category, tabBarElement)
    }

    private fun clickRegion(eventLabel: String) {
        trackEvent("click", "region", eventLabel)
    }

    private fun clickRegistration(eventLabel: String) {
        trackEvent("click", "registration", eventLabel)
    }

    private fun showRegistration(eventLabel: String) {
        trackEvent("show", "registration", eventLabel)
    }

    private fun toggleRegistration(eventLabel: String) {
        // Uses the plain action toggle, unlike settings, which has separate toggle-on and
        // toggle-off actions.
        trackEvent("toggle", "registration", eventLabel)
    }

    private fun clickAccountConsent(eventLabel: String) {
        trackEvent("click", "accountconsent", eventLabel)
    }

    fun trackSubscriptionPurchaseEvent(articleId: String?, transactionId: String?) {
        // Builds its own DataLayer instead of calling trackEvent, because it also fills the
        // transaction fields, which trackEvent does not set.
        val layer = DataLayer()
        layer.articleid = articleId
        layer.eventaction = "click"
        layer.eventcategory = "subscriptionshop"
        // The article id goes both into articleid and into the label: article 42 gives
        // confirm-order-42, and null gives confirm-order with a null articleid.
        layer.eventlabel = "confirm-order" + setOptionalArticleId(articleId)
        layer.transactionid = transactionId
        // Status, category and utminternal are fixed, so each call reports a paid order from the
        // paywall path; only the article and transaction ids vary.
        layer.transactionstatus = "paid"
        layer.utminternal = "paywall-newsapp"
        trackingService.trackEvent(layer)
    }

    private fun setOptionalArticleId(articleId: String?): String {
        // The return inside let leaves the whole function with the hyphen-prefixed id; the elvis
        // branch runs only for a null id and gives an empty suffix.
        return articleId?.let {
            return "-$it"
        } ?: ""
    }

    /**
     * The shared sink for almost every event; articleId and wallId default to null, so only the
     * wall methods fill those fields.
     */
    private fun trackEvent(
        action: String,
        category: String,
        label: String,
        articleId: String? = null,
        wallId: String? = null
    ) {
        // A new DataLayer on each call stops fields from one event from showing up in the next.
        val layer = DataLayer()
        layer.eventaction = action
        layer.eventcategory = category
        layer.eventlabel = label
        layer.articleid = articleId
        layer.wallid = wallId
        trackingService.trackEvent(layer)
    }

    fun trackVideoEvent(dataLayer: Map<String, Any?>, action: String) {
        // The DataLayer is built on a new mutable copy of the caller's map, so the fields set
        // below are never written into the map the caller passed.
        val layer = DataLayer(dataLayer.toMutableMap())
        // The media flag and the action are set after construction, so they are applied on top of
        // whatever the copied map holds.
        layer.ismediaevent = true
        layer.eventaction = action
        trackingService.trackEvent(layer)
    }

    fun trackActionEvent(action: String, dataLayer: Map<String, Any>) {
        // Unlike trackVideoEvent this takes non-null values, takes the action first, and sets no
        // media flag; only the action is set on top of the copied map.
        val layer = DataLayer(dataLayer.toMutableMap())
        layer.eventaction = action
        trackingService.trackEvent(layer)
    }
}
