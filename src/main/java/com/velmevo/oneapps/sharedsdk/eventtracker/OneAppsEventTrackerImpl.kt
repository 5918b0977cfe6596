/*
 * Combines seventeen feature-specific event trackers into one object that callers receive as a
 * OneAppsEventTracker. The class holds no logic of its own: each feature interface is implemented
 * through Kotlin interface delegation, so a call to any of that interface's methods is forwarded
 * to the matching feature implementation. The companion factory builds every feature
 * implementation around the same TrackingService instance. As a result, all events recorded
 * through the combined object go to that one service, whichever feature they come from. Because
 * the constructor is private, the factory is the only way to obtain an instance.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker

import com.velmevo.oneapps.sharedsdk.eventtracker.accountconsent.AccountConsentEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.accountconsent.AccountConsentEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.agnomedia.AgnoMediaEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.agnomedia.AgnoMediaEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.alreadysubscriber.AlreadySubscriberEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.alreadysubscriber.AlreadySubscriberEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.articledetail.ArticleDetailEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.articledetail.ArticleDetailEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.authenticationflow.AuthenticationFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.authenticationflow.AuthenticationFlowEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.homepage.HomePageEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.homepage.HomePageEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.journeybuilder.JBEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.journeybuilder.JBEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.loginflow.LoginFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.loginflow.LoginFlowEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.maxedout.MaxedoutEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.maxedout.MaxedoutEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.passwordresetflow.PasswordResetFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.passwordresetflow.PasswordResetFlowEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.pushcampaign.PushCampaignEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.pushcampaign.PushCampaignEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.refreshtoken.RefreshTokenEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.refreshtoken.RefreshTokenEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.regionselection.RegionSelectionEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.regionselection.RegionSelectionEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.regionwidget.RegionWidgetEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.regionwidget.RegionWidgetEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.registrationflow.RegistrationFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.registrationflow.RegistrationFlowEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.tabbar.TabBarEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.tabbar.TabBarEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.eventtracker.urlgenius.UrlGeniusEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.urlgenius.UrlGeniusEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * The constructor parameters are plain parameters, not properties, so the delegates cannot be read
 * or replaced after construction; the forwarding code that Kotlin generates keeps the objects
 * passed in here for the life of the instance. To add a feature tracker, three things must line
 * up: a parameter here, a matching "by" clause below, and an argument in create. If two delegated
 * interfaces ever declare a member with the same signature, Kotlin requires this class to override
 * it explicitly rather than pick one delegate.
 */
class OneAppsEventTrackerImpl private constructor(
    tabBarEventTracker: TabBarEventTracker,
    homePageEventTracker: HomePageEventTracker,
    articleDetailEventTracker: ArticleDetailEventTracker,
    maxedOutEventTracker: MaxedoutEventTracker,
    alreadySubscriberEventTracker: AlreadySubscriberEventTracker,
    authenticationFlowEventTracker: AuthenticationFlowEventTracker,
    loginFlowEventTracker: LoginFlowEventTracker,
    passwordResetFlowEventTracker: PasswordResetFlowEventTracker,
    registrationFlowEventTracker: RegistrationFlowEventTracker,
    agnoMediaEventTracker: AgnoMediaEventTracker,
    accountConsentEventTracker: AccountConsentEventTracker,
    pushCampaignEventTracker: PushCampaignEventTracker,
    refreshTokenEventTracker: RefreshTokenEventTracker,
    regionSelectionEventTracker: RegionSelectionEventTracker,
    urlGeniusEventTracker: UrlGeniusEventTracker,
    jbEventTracker: JBEventTracker,
    regionWidgetEventTracker: RegionWidgetEventTracker,
) : OneAppsEventTracker,
    TabBarEventTracker by tabBarEventTracker,
    HomePageEventTracker by homePageEventTracker,
    ArticleDetailEventTracker by articleDetailEventTracker,
    MaxedoutEventTracker by maxedOutEventTracker,
    AlreadySubscriberEventTracker by alreadySubscriberEventTracker,
    AuthenticationFlowEventTracker by authenticationFlowEventTracker,
    LoginFlowEventTracker by loginFlowEventTracker,
    PasswordResetFlowEventTracker by passwordResetFlowEventTracker,
    RegistrationFlowEventTracker by registrationFlowEventTracker,
    AgnoMediaEventTracker by agnoMediaEventTracker,
    AccountConsentEventTracker by accountConsentEventTracker,
    PushCampaignEventTracker by pushCampaignEventTracker,
    RefreshTokenEventTracker by refreshTokenEventTracker,
    RegionSelectionEventTracker by regionSelectionEventTracker,
    UrlGeniusEventTracker by urlGeniusEventTracker,
    JBEventTracker by jbEventTracker,
    RegionWidgetEventTracker by regionWidgetEventTracker {

    // The factory lives in the companion object because it is the only code outside the primary
    // constructor's own scope that can still call that private constructor.
    companion object {
        /**
         * Each call builds a fresh set of seventeen feature implementations, so two results of
         * create never share delegate objects, even when given the same trackingService. Passing
         * the same service to every implementation is what sends all features' events through one
         * sink. Creating the tracker twice with different services gives two independent trackers
         * that report to different places. The declared return type is the OneAppsEventTracker
         * interface rather than this class.
         */
        fun create(trackingService: TrackingService): OneAppsEventTracker {
            // Named arguments tie each implementation to its parameter by name, so reordering this
            // list cannot silently swap two delegates whose interfaces happen to share a type.
            // Each name must still match an existing parameter, and every parameter must be
            // supplied, because none of them has a default value.
            return OneAppsEventTrackerImpl(
                tabBarEventTracker = TabBarEventTrackerImpl(trackingService),
                homePageEventTracker = HomePageEventTrackerImpl(trackingService),
                articleDetailEventTracker = ArticleDetailEventTrackerImpl(trackingService),
                maxedOutEventTracker = MaxedoutEventTrackerImpl(trackingService),
                alreadySubscriberEventTracker = AlreadySubscriberEventTrackerImpl(trackingService),
                authenticationFlowEventTracker = AuthenticationFlowEventTrackerImpl(trackingService),
                loginFlowEventTracker = LoginFlowEventTrackerImpl(trackingService),
                passwordResetFlowEventTracker = PasswordResetFlowEventTrackerImpl(trackingService),
                registrationFlowEventTracker = RegistrationFlowEventTrackerImpl(trackingService),
                agnoMediaEventTracker = AgnoMediaEventTrackerImpl(trackingService),
                accountConsentEventTracker = AccountConsentEventTrackerImpl(trackingService),
                pushCampaignEventTracker = PushCampaignEventTrackerImpl(trackingService),
                refreshTokenEventTracker = RefreshTokenEventTrackerImpl(trackingService),
                regionSelectionEventTracker = RegionSelectionEventTrackerImpl(trackingService),
                urlGeniusEventTracker = UrlGeniusEventTrackerImpl(trackingService),
                jbEventTracker = JBEventTrackerImpl(trackingService),
                regionWidgetEventTracker = RegionWidgetEventTrackerImpl(trackingService),
            )
        }
    }
}
