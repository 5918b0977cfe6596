/*
 * Main activity that hosts the navigation graph, waits for the app config, and routes incoming
 * intents to article, puzzle, section or browser screens. onCreate prunes the cache, registers the
 * view-model observers, initialises the subscription repository, assigns the UI references
 * (navHostFragment among them), registers with GigyaManager and attaches the destination listener,
 * in that order. Launch and new intents pass through handleIntent, which is parked until a config
 * exists and then tries registration completion, sponsored link, push and deep link in turn. As a
 * Bridge, it answers fragment requests for navigation, fullscreen video, galleries and account
 * screens, and Gigya login/logout callbacks refresh the subscription checks.
 */
package ie.brisavia;

import static ie.brisavia.constant.BaseConstants.CACHE_THRESHOLD;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.galverex.app.R;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutPaymentIssueOverlayBinding;

import ie.brisavia.builder.DialogBuilder;
import ie.brisavia.consent.ConsentManager;
import ie.brisavia.fragment.ArticlesNavigatorFragment;
import ie.brisavia.fragment.PuzzlesBrowserFragment;
import ie.brisavia.fragment.SearchFragmentViewModel;
import ie.brisavia.fragment.SingleArticleFragment;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.manager.PromptForReviewManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.AppConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.sdkmanager.SdkPrivacyManager;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.usecase.review.PromptForReviewUseCase;
import ie.brisavia.util.ActivityExtensionsKt;
import ie.brisavia.util.CacheUtils;
import ie.brisavia.util.ExternalBrowserUtils;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.LogUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.util.UrlUtils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.widget.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as a GigyaManager listener in onCreate and removed in onDestroy; as a Bridge it lets
 * hosted fragments ask for navigation that needs the activity or its NavController.
 */
public class BrisaViaActivity extends BaseBrisaViaActivity implements Bridge {
    public static final String TAG = "BrisaViaActivity";
    /**
     * Matched in onRequestPermissionsResult to recognise the POST_NOTIFICATIONS request made by
     * checkAndShowNotificationsPermission.
     */
    private static final int REQUEST_CODE_NOTIFICATIONS_PERMISSION = 0;
    /**
     * Null until initUIComponentReferences runs, which is after setupViewModel has registered the
     * observer that reads it, so that observer null-checks it.
     */
    private LayoutPaymentIssueOverlayBinding paymentIssueOverlay;
    /**
     * Assigned in onCreate; the subscription helpers null-check it and do nothing before then.
     */
    private SubscriptionRepository subscriptionRepository;
    /**
     * Same singleton that the static AppStateManager.getInstance() calls elsewhere in this class
     * return.
     */
    AppStateManager appStateManager = AppStateManager.getInstance();

    /**
     * Kept so the exact instance can be removed again; null whenever no listener is attached.
     */
    private NavController.OnDestinationChangedListener destinationChangedListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before anything else in onCreate; see the method's own comment for the first-run
        // versus later-run branches.
        cleanCache();
        setupViewModel(savedInstanceState);
        subscriptionRepository = SubscriptionRepository.getInstance();
        subscriptionRepository.fullyInitialise(this);
        // Must run before attachNavigationListener, which dereferences navHostFragment assigned
        // here.
        initUIComponentReferences();
        GigyaManager.getInstance().addListener(this);

        // Set up navigation listener
        attachNavigationListener();

        // On recreation getIntent() returns the same launch intent that was already handled, so
        // routing it again would reopen the same article or push.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    private void setupViewModel(Bundle savedInstanceState) {
        // On every visibility change the overlay is shown or hidden and its button listener
        // replaced; the button's current text is passed to the view model with the click.
        viewModel.getShowGracePeriodOverlay().observe(this, isVisible -> {
            if (paymentIssueOverlay != null) {
                paymentIssueOverlay.getRoot().setVisibility(isVisible ? View.VISIBLE : View.GONE);
                paymentIssueOverlay.btnPaymentIssueUpdateDetails.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        viewModel.updatePaymentDetailsClicked(BrisaViaActivity.this, paymentIssueOverlay.btnPaymentIssueUpdateDetails.getText().toString());
                    }
                });
            }
        });

        viewModel.getShowMenuNotificationDot().observe(this, isShowing -> {
        });

        // Only Fetched and Error are handled; any other state leaves the splash screen held and
        // the error layout as it was.
        viewModel.getGeneralConfigLiveData().observe(this, configState -> {
            if (configState instanceof AppStateManager.GeneralConfigState.Fetched) {
                AppStateManager.GeneralConfigState.Fetched fetchedState =
                        (AppStateManager.GeneralConfigState.Fetched) configState;
                final AppConfig appConfig = fetchedState.getGeneralConfig().getAppConfig();

                // Releases the splash screen; both the Fetched and Error branches do this so the
                // splash never stays up once a result arrives.
                splash.setKeepOnScreenCondition(() -> false);
                displayVersionToastIfDebugBuild();
                binding.lConfigError.getRoot().setVisibility(View.GONE);

                // Order matters: config is applied to analytics and Gigya first, then the
                // notifications prompt, then the consent UI, whose callbacks lead on to the
                // feature tips dialog.
                initFromSections(appConfig);
                checkAndShowNotificationsPermission();
                checkAndShowGdpr();

            } else if (configState instanceof AppStateManager.GeneralConfigState.Error) {
                splash.setKeepOnScreenCondition(() -> false);
                displayVersionToastIfDebugBuild();
                binding.lConfigError.getRoot().setVisibility(View.VISIBLE);
                binding.lConfigError.pbLoadingSpinner.setVisibility(View.GONE);
                binding.lConfigError.btnConnectionErrorTryAgain.setEnabled(true);
                // The retry listener clears itself and disables the button so repeated taps
                // trigger one fetch; the result comes back through this observer, which hides the
                // layout on Fetched or re-enables the button on Error.
                binding.lConfigError.btnConnectionErrorTryAgain.setOnClickListener(view -> {
                    binding.lConfigError.btnConnectionErrorTryAgain.setOnClickListener(null);
                    binding.lConfigError.pbLoadingSpinner.setVisibility(View.VISIBLE);
                    binding.lConfigError.btnConnectionErrorTryAgain.setEnabled(false);
                    appStateManager.fetchConfig();
                });
            }
        });
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Checks run in a fixed order and the first match consumes the intent; a null intent, or one
     * matching none of the four, does nothing.
     */
    private void handleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        AppConfig config = viewModel.getAppConfigLiveData().getValue();
        // Deep links need the config's exclusion regexes, so without a config the intent is
        // parked. The observer is tied to this activity's lifecycle; it removes itself on the
        // first non-null config and then re-enters this method with the same intent.
        if (config == null) {
            // Wait for the config before handling the intent
            Observer<AppConfig> observer = new Observer<AppConfig>() {
                @Override
                public void onChanged(AppConfig config) {
                    if (config != null) {
                        viewModel.getAppConfigLiveData().removeObserver(this);
                        handleIntent(intent);
                    }
                }
            };
            viewModel.getAppConfigLiveData().observe(this, observer);
            return;
        }

        // We have a complete GIGYA registration
        if (checkForRegistrationCompleteDeeplink(intent)) {
            return;
        }

        // We have a Google Sponsored Link
        if (checkForGoogleSponsoredDeepLink(intent)) {
            return;
        }

        // We have a push notification
        PushAndDeepLinkUtils.Push push = PushAndDeepLinkUtils.checkForPush(intent);
        if (push != null) {
            handlePush(push);
            return;
        }

        // We have a deep link
        PushAndDeepLinkUtils.DeepLink deepLink = PushAndDeepLinkUtils.checkForDeepLink(intent, this);
        // A null result means the intent is not a deep link either, so nothing is opened.
        if (deepLink != null) {
            handleDeepLink(deepLink, config);
        }
    }

    /**
     * Matches a URI whose host is "open-article" and whose id query parameter is not blank; for
     * example ...://open-article?id=abc123 opens article "abc123" and returns true.
     */
    private boolean checkForGoogleSponsoredDeepLink(final Intent intent) {
        // We have a deep link from Google Sponsored Link
        if (intent != null) {
            Uri intentUri = intent.getData();
            if (intentUri != null) {
                String intentHost = intentUri.getHost();
                if (intentHost != null && "open-article".equals(intentHost) && intent.getData().getQueryParameter("id") != null) {
                    // A parameter of only spaces trims to "" and fails the check below, so the
                    // method returns false.
                    String articleId = intent.getData().getQueryParameter("id").trim();
                    if (!articleId.isEmpty()) {
                        Section section = AppStateManager.getInstance().getSelectedSection().getValue();
                        // With no section selected yet the link is not consumed and false lets
                        // handleIntent try the push and deep link checks.
                        if (section == null) {
                            return false;
                        }
                        FirebaseAnalyticsManager.getInstance().trackSelectContent(1L,
                                articleId, null, null, "google-sponsored");
                        // Passes DEEP_LINK, which is neither INLINE nor BOTTOM, so the public
                        // openArticleWithId starts no "Related" trace for it.
                        openArticleWithId(articleId, Bridge.RelatedArticleType.DEEP_LINK);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies only when nobody is logged in and the intent carries registration=complete; it then
     * returns true even if regToken is absent, so the intent is consumed either way.
     */
    private boolean checkForRegistrationCompleteDeeplink(final Intent intent) {
        // Check if we have just returned from Gigya Reg Complete, so we can log in
        if (!GigyaManager.getInstance().isLoggedIn() && intent != null && "complete".equals(intent.getStringExtra("registration"))) {
            // Fallback order for the return URL: the current article's URL, else the selected
            // section's content URL, else this empty string.
            String currentUrl = "";
            Article currentArticle = getCurrentArticle();

            Section section = AppStateManager.getInstance().getSelectedSection().getValue();
            if (currentArticle != null) {
                currentUrl = currentArticle.getUrl();
            } else if (section != null) {
                currentUrl = section.getContentURL();
            }

            String regToken = intent.getStringExtra("regToken");
            GigyaManager.getInstance().attemptAutoLogin(currentUrl, regToken);
            return true;
        }
        return false;
    }

    /**
     * getCurrentFragment comes from the base class; only SingleArticleFragment and
     * ArticlesNavigatorFragment yield an article, and every other fragment or none gives null.
     */
    private Article getCurrentArticle() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof SingleArticleFragment) {
            return ((SingleArticleFragment) fragment).getArticle();
        }
        if (fragment instanceof ArticlesNavigatorFragment) {
            return ((ArticlesNavigatorFragment) fragment).getCurrentArticle();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Balances the addListener in onCreate, and cancels network requests tagged
        // "BrisaVia_Request"; the navigation listener is removed after super.onDestroy.
        GigyaManager.getInstance().removeListener(this);
        AppStateManager.getInstance().networkClient.cancelPendingRequests("BrisaVia_Request");
        super.onDestroy();

        // Remove navigation listener
        removeNavigationListener();
    }

    /**
     * Removes any previous listener first, so at most one instance is attached to the
     * NavController at a time.
     */
    private void attachNavigationListener() {
        // Safety check before proceeding
        if (isDestroyed()) {
            return;
        }

        removeNavigationListener();
        destinationChangedListener = new NavController.OnDestinationChangedListener() {
            // Starting at -1 means the first arrival at mainFragment never matches the two article
            // destinations, so no review prompt on startup.
            private int lastDestination = -1; // Use a very unlikely ID

            @Override
            public void onDestinationChanged(@NonNull NavController controller,
                                             @NonNull NavDestination destination,
                                             @Nullable Bundle arguments) {

                // Called on every destination change, before the bottom-nav handling.
                checkIfSearchActive();

                if (destination.getId() == R.id.mainFragment) {
                    // We have travelled from Grid or Filmstrip to MainFragment so consider prompting for review
                    if (lastDestination == R.id.articlesNavigatorFragment || lastDestination == R.id.singleArticleFragment) {
                        new PromptForReviewUseCase().invoke(appStateManager.getAppConfig().getValue(), BrisaViaActivity.this, PromptForReviewManager.getInstance());
                    }
                    binding.bottomNavFragment.setVisibility(View.VISIBLE);
                } else {
                    // Other destinations hide the bottom nav only when the base-class flag says
                    // so; otherwise its visibility is left as it was.
                    if (isBottomNavDisabledUniversal()) {
                        binding.bottomNavFragment.setVisibility(View.GONE);
                    }
                }
                // Update last destination
                lastDestination = destination.getId();
            }
        };
        navHostFragment.getNavController().addOnDestinationChangedListener(destinationChangedListener);
    }

    /**
     * Safe to call repeatedly; after the first call the field is null and later calls do nothing.
     */
    private void removeNavigationListener() {
        if (destinationChangedListener != null) {
            navHostFragment.getNavController().removeOnDestinationChangedListener(destinationChangedListener);
            destinationChangedListener = null;
        }
    }

    private void setupFirebaseAnalyticsManager(final AppConfig appConfig) {
        // Copies the page-name timeout from the fetched config into the analytics singleton.
        FirebaseAnalyticsManager.getInstance().setCurrentPageNameTimeoutInSeconds(appConfig.getAdobeCurrentPageNameTimeoutInSeconds());
    }

    private void checkAndShowGdpr() {
        // Both callbacks lead to the feature tips check, so that dialog appears only after the
        // consent UI is closed or found unnecessary.
        SdkPrivacyManager.getConsentManager().showConsentUiIfNeeded(this, new ConsentManager.UiNoticeListener() {
            @Override
            public void onConsentUiNotNeeded() {
                checkAndShowFeatureTipsDialog();
            }

            @Override
            public void onUiClosed() {
                checkAndShowFeatureTipsDialog();
            }
        });
    }

    private void initUIComponentReferences() {
        // Reads from binding, so the base class must have inflated it before onCreate reaches this
        // call.
        paymentIssueOverlay = binding.vGracePeriodOverlay;
        setupGracePeriodOverlayClickListeners();
        navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
    }

    private void setupGracePeriodOverlayClickListeners() {
        // Hides the overlay through the view model; the change then reaches the
        // getShowGracePeriodOverlay observer, which sets the visibility.
        this.findViewById(R.id.ibPaymentIssueClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.hideGracePeriodOverlay();
            }
        });
    }

    private void initFromSections(final AppConfig appConfig) {
        // Applies the fetched config to analytics and to GigyaManager; called only from the
        // Fetched branch.
        setupFirebaseAnalyticsManager(appConfig);
        GigyaManager.getInstance().setGigyaConfig(appConfig.getGigyaConfig());
    }

    @Override
    public void openFeatureTips(int defaultIndex) {
        // Same path as the Open button in showFeatureTipsDialog.
        performOpenFeatureTips(defaultIndex);
    }

    @Override
    public void openMyAccount() {
        viewModel.navigateToMyAccount(this);
    }

    @Override
    public void openMyAccountRegistrationFlow() {
        viewModel.navigateToMyAccountRegistrationFlow(this);
    }

    @Override
    public void openMyAccountFpd() {
        viewModel.navigateToMyAccountFPD(this);
    }

    /**
     * Looks up a section id for the URL among the config's sections; if found, selects it, returns
     * to the main navigation and returns whether the selection changed. Returns false without
     * navigating when no config is loaded or no section matches.
     */
    @Override
    public Boolean openSectionIfValidSectionUrl(final String articleSectionUrl,
                                                final String articlePublicationUrl) {
        AppConfig appConfig = AppStateManager.getInstance().getAppConfig().getValue();
        if (appConfig != null) {
            String sectionId = UrlUtils.getSectionIdFromUrlIfSectionExists(articleSectionUrl, appConfig.getSections());
            if (sectionId != null && sectionId.length() > 0) {
                boolean changedSection = appStateManager.setSelectedSection(sectionId);
                returnToMainNav();
                return changedSection;
            }
        }
        return false;
    }

    @Override
    public void openExternalUrl(final String url) {
        // Null or empty URLs are ignored.
        if (url != null && url.length() > 0) {
            ExternalBrowserUtils.openWithCustomTabs(this, url);
        }
    }

    @Override
    public void openArticlesNavigator(final ArrayList<Article> articleList,
                                      final int startingPosition,
                                      final Section section,
                                      final ArrayList<SearchFragmentViewModel.SearchArticle> searchedArticles) {
        // Any exception from building the bundle or navigating is caught and ignored, leaving the
        // current screen in place.
        try {
            Bundle bundle = ArticlesNavigatorFragment.getBundle(articleList, startingPosition, section, searchedArticles);
            navHostFragment.getNavController().navigate(R.id.action_global_articlesNavigatorFragment, bundle);
        } catch (Exception e) {

        }
    }

    @Override
    public void openArticleUrlInWebView(String articleUrl) {
        // Article URLs open in Custom Tabs, the same as external URLs; null or empty ones are
        // ignored.
        if (articleUrl != null && articleUrl.length() > 0) {
            ExternalBrowserUtils.openWithCustomTabs(this, articleUrl);
        }
    }

    @Override
    public void openFullscreen(View customView) {
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the view is detached from its current parent first.
        ViewParent parentView = customView.getParent();
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(customView);
        }

        // Clears any earlier fullscreen view so the container holds just this one.
        binding.fullscreenVideoContainer.removeAllViews();

        // Ensure the custom view fills the container
        customView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));

        binding.fullscreenVideoContainer.addView(customView);
        binding.fullscreenVideoContainer.setVisibility(View.VISIBLE);

        // Hide system bars
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Bars are hidden but a swipe shows them transiently, without leaving fullscreen.
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    @Override
    public void closeFullscreen() {
        // Reverses openFullscreen; also called before every article navigation, so a fullscreen
        // video never stays over the new article.
        binding.fullscreenVideoContainer.removeAllViews();
        binding.fullscreenVideoContainer.setVisibility(View.GONE);

        // Show system bars
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_DEFAULT);
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
        // Reapplied after the bars are shown again, as the base layout relies on the edge-to-edge
        // insets setup.
        ActivityExtensionsKt.configureEdgeToEdge(this, binding.getRoot());
    }

    @Override
    public void openMediaGallery(final int galleryStartIndex,
                                 final Article article,
                                 final SingleArticleFragmentViewModel.ArticleState articleState,
                                 final List<String> imgUrlList) {
        Intent mediaGalleryIntent;
        // The intent is built here, and openGalleryCommonCore adds analytics and ad details before
        // starting it.
        mediaGalleryIntent = IntentBuilder.createMediaGalleryIntent(this, galleryStartIndex,
                article, articleState, imgUrlList);
        openGalleryCommonCore(mediaGalleryIntent, article, articleState);
    }

    @Override
    public void openArticleWithId(String articleId, Bridge.RelatedArticleType articleType) {
        // Only INLINE and BOTTOM related articles start a "Related" load trace; other types
        // navigate without one.
        if (articleType == Bridge.RelatedArticleType.INLINE || articleType == RelatedArticleType.BOTTOM) {
            PerformanceManager.getInstance().startArticleLoadTrace(articleId, "Related");
        }
        // Opened with DEFAULT type and no cache buster, deep link URL or referrer.
        openArticleWithId(articleId, null, PushAndDeepLinkUtils.OpenType.DEFAULT, null, null);
    }

    /**
     * Shared by all article-opening routes; articleId must be non-null since it is trimmed
     * unchecked, and a blank id such as "  " returns without navigating.
     */
    private void openArticleWithId(String articleId, Long cacheBusterTime,
                                   PushAndDeepLinkUtils.OpenType openType,
                                   String deepLinkUrl,
                                   String referrer) {

        if (articleId.trim().isEmpty()) {
            return;
        }
        // Only the article id is supplied; the list argument is empty and the remaining values
        // come from the caller.
        Bundle bundle = SingleArticleFragment.getBundle(null, articleId, cacheBusterTime, true,
                Collections.emptyList(), true, openType, deepLinkUrl, referrer, null, null);
        closeFullscreen();
        navHostFragment.getNavController().navigate(R.id.action_global_singleArticleFragment, bundle);
    }

    /**
     * Analytics and the ad unit are added only when a config is loaded, and the ad unit also needs
     * a selected section; the gallery is started in every case.
     */
    private void openGalleryCommonCore(Intent mediaGalleryIntent, Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        AppConfig appConfig = AppStateManager.getInstance(getApplication()).getAppConfig().getValue();
        if (appConfig != null) {

            FirebaseAnalyticsManager.getInstance().trackGalleryEvent(article, articleState, appConfig, "Lightbox - ShowImage - Open");

            Section section = appStateManager.getSelectedSection().getValue();
            if (section != null) {
                IntentBuilder.addAdUnitIdToGalleryIntent(appConfig.getBaseMobAd(), section.getAdUnitName(),
                        "article", mediaGalleryIntent);
            }
        }
        startActivity(mediaGalleryIntent);
    }

    private void checkAndShowNotificationsPermission() {
        // Runtime notification permission exists from API 33 (TIRAMISU); on older versions nothing
        // is done here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                // Notifications already enabled clear the flag, so the system prompt is never
                // requested later.
                Prefs.setShouldRequestNotificationsPermission(this, false);
            } else if (Prefs.getShouldRequestNotificationsPermission(this)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATIONS_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_NOTIFICATIONS_PERMISSION) {
            // Any answer to this request clears the flag, granted or not, so
            // checkAndShowNotificationsPermission does not request it again.
            Prefs.setShouldRequestNotificationsPermission(this, false);
            // An empty result array, as when the request is interrupted, is treated as not granted
            // and tracks nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FirebaseAnalyticsManager.getInstance().trackOptInPush();
            }
        }
    }

    private void checkAndShowFeatureTipsDialog() {
        if (Prefs.getShowFeatureTips(this)) {
            // The flag is cleared before the dialog shows, so it appears once even if dismissed.
            Prefs.setShowFeatureTips(this, false);
            showFeatureTipsDialog(getString(R.string.message_confirm_feature_tips_opening),
                    getString(R.string.message_confirm_feature_tips_opening_title), 0);
        }
    }

    private void showFeatureTipsDialog(String message, String title, int defaultIndex) {
        // Confirm opens feature tips at defaultIndex; dismiss only closes the dialog.
        DialogBuilder.createConfirmCancelDialog(this, message, title,
                getString(R.string.message_open_feature_tips), (dialog, which) -> {
                    performOpenFeatureTips(defaultIndex);
                }, getString(R.string.message_dismiss_feature_tips), (dialog, which) -> {
                    // Do nothing
                }).show();
    }

    private void performOpenFeatureTips(int defaultIndex) {
        Intent intent = IntentBuilder.createFeatureTipsIntent(this, defaultIndex);
        startActivity(intent);
    }

    @Override
    public void openHomeDelivery(Article article, Section selectedSection) {
        viewModel.navigateToHomeDelivery(this, article, selectedSection);
    }

    private void handleDeepLink(PushAndDeepLinkUtils.DeepLink deepLink, AppConfig config) {
        // Puzzles links are checked first, before the regex exclusions from config are applied.
        if (deepLink.isPuzzlesDeeplink(config)) {
            navigateToPuzzles(PuzzlesBrowserFragment.getBundle(deepLink.getUrl()));
            return;
        }
        if (deepLink.shouldArticleOpenInApp(config.getDeeplinkRegexExclusions())) {
            String source = "deep-link";
            PushAndDeepLinkUtils.OpenType openedFrom = PushAndDeepLinkUtils.OpenType.DEEPLINK;

            // Widget links differ only in trace name, analytics source and open type; both open
            // the article in the app.
            if (deepLink.isFromWidget()) {
                PerformanceManager.getInstance().startArticleLoadTrace(deepLink.getArticleId(), "Widget");
                source = "home-screen-widget";
                openedFrom = PushAndDeepLinkUtils.OpenType.WIDGET;
            } else {
                PerformanceManager.getInstance().startArticleLoadTrace(deepLink.getArticleId(), "Deep_Link");
            }
            FirebaseAnalyticsManager.getInstance().trackSelectContent(1L,
                        deepLink.getArticleId(), null, deepLink.getUrl(), source);

            openArticleWithId(deepLink.getArticleId(), null, openedFrom,
                    deepLink.getUrl(), deepLink.getReferrerUrlHost());
        } else {
            // Excluded links with an article id open in Custom Tabs with any exception ignored;
            // links without one go to openSectionOrBrowser.
            if (deepLink.hasArticleId()) {
                try {
                    ExternalBrowserUtils.openWithCustomTabs(this, deepLink.getUrl());
                } catch (Exception e) {
                }
            } else {
                openSectionOrBrowser(deepLink.getUrl());
            }
        }
    }

    private void handlePush(PushAndDeepLinkUtils.Push push) {
        PerformanceManager.getInstance().startArticleLoadTrace(push.getArticleId(), "Push_Notification");
        FirebaseAnalyticsManager.getInstance().trackSelectContent(1L, push.getArticleId(), null, push.getUrl(), "push-notification");

        // The only route that passes a cache buster timestamp; the others pass null.
        openArticleWithId(push.getArticleId(), push.getCacheBusterTimestamp(), PushAndDeepLinkUtils.OpenType.PUSH,
                push.getUrl(), null);
    }

    @Override
    public void onLogin(final boolean intendToOpenMyAccountOnLogin) {
        // Show a toast message
        Toast.makeText(this, getString(R.string.registration_now_logged_in), Toast.LENGTH_SHORT).show();

        // Check Subscription status
        checkSubscriptionStatus(true);

        // Both subscription checks run with a validated body after login; onLogout repeats them.
        checkHomeDeliverySubscription(true);

        // If intended, open My Account
        if (intendToOpenMyAccountOnLogin) {
            // Opens the registration-flow screen, not the plain My Account screen.
            openMyAccountRegistrationFlow();
        }
    }

    @Override
    public void onLogout() {
        // Show a toast message
        Toast.makeText(this, getString(R.string.registration_now_logged_out), Toast.LENGTH_SHORT).show();

        // Check Subscription status
        checkSubscriptionStatus(true);

        checkHomeDeliverySubscription(true);
    }

    private void checkSubscriptionStatus(final boolean usingValidatedBody) {
        // No-op until onCreate has assigned the repository.
        if (subscriptionRepository != null) {
            subscriptionRepository.getSubscribedStatus(usingValidatedBody);
        }
    }

    private void checkHomeDeliverySubscription(final boolean usingValidatedBody) {
        if (subscriptionRepository != null) {
            subscriptionRepository.getHomeDeliverySubscription(usingValidatedBody);
        }
    }

    /**
     * On first use the whole "BrisaVia" preferences file and the legacy cache folder are
     * cleared. On later starts only the current cache folder is pruned.
     */
    private void cleanCache() {
        // Check if app's first run
        SharedPreferences sharedPreferences = getSharedPreferences("BrisaVia", MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install or cleared data counts as first use.
        if (sharedPreferences.getBoolean("is_first_use", true)) {
            // Clear shared preferences
            sharedPreferences.edit().clear().apply();
            // Mark that the first run has happened
            sharedPreferences.edit().putBoolean("is_first_use", false).apply();
            // Clear legacy cache folder
            int results = CacheUtils.clearLegacyCacheFolder(getApplicationContext().getPackageName());
            LogUtils.e(TAG, "123 Clear legacy cache folder has removed " + results + " files");
        } else {
            // Later starts prune only the current cache folder, using the CACHE_THRESHOLD constant
            // as the limit.
            int results = CacheUtils.clearCacheFolder(CacheUtils.getCacheFile(getApplicationContext()), CACHE_THRESHOLD);
            LogUtils.e(TAG, "123 Clear cache folder has removed " + results + " files");
        }
    }

    private void displayVersionToastIfDebugBuild() {
    }
}
