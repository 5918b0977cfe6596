/*
 * Shows one article in a JavaScript WebView and links that page to native metering, paywall,
 * purchase, consent, ads and analytics. Arguments are read in onCreate. Once the view exists and a
 * section is known, the view model is created and its first article drives view setup, WebView
 * setup and the observers. Those observers turn view-model state into JavaScript calls, native
 * view visibility or navigation. Callbacks coming from the page pass through an
 * ArticleJavascriptImplementation subclass, which reposts them to the UI thread. The binding is
 * kept in a SoftReference between view destructions so a view that has not been collected can be
 * reused.
 */
package ie.brisavia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ToolbarSingleArticleBinding;

import ie.brisavia.UtilsKt;
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult;
import ie.brisavia.billing.flip_pay.models.Badge;
import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.MeteredAccessResponse;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.manager.BookmarkManager;
import ie.brisavia.model.GoogleVideoAnalyticsEvent;
import ie.brisavia.model.VideoAnalyticsEvent;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.sdkmanager.SdkPrivacyManager;
import ie.brisavia.tracking.AnalyticsUtilsKt;
import ie.brisavia.tracking.AnalyticsWrapper;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.ExternalBrowserUtils;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.brisavia.util.SectionUtilsKt;
import ie.brisavia.viewmodel.BrisaViaViewModel;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.webview.ArticleJavascriptImplementation;
import ie.brisavia.webview.ArticleJavascriptInterface;
import ie.brisavia.webview.ArticleWebView;
import ie.brisavia.webview.JSArticleWebView;
import ie.brisavia.webview.SubscriptionEventsHandler;
import ie.brisavia.widget.ArticleToolbar;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class SingleArticleFragment extends BaseSingleArticleFragment implements NavigatorChildFragment {
    public static final String TAG = "SingleArticleFragment";

    /**
     * Handles the paywall actions raised from the page: sign-up, login, plan purchase and terms.
     * It is passed to getArticleJavascriptInterface, so these callbacks can arrive off the UI
     * thread.
     */
    private SubscriptionEventsHandler mSubscriptionEventsHandler = new SubscriptionEventsHandler() {
        @Override
        public void onOpenGigyaRegister() {
            // The register click is logged before the registration dialog opens, with the article
            // URL and the "article-screen" source.
            FirebaseAnalyticsManager.getInstance().trackSignUpClick(
                    article,
                    "Register",
                    null,
                    "article-screen"
            );
            GigyaManager.getInstance().showRegistrationDialog(article.getUrl(), article,
                    "article-screen");
        }

        @Override
        public void onOpenGigyaLogin() {
            // The login click is logged before the login dialog opens, with the article URL and
            // the "article-screen" source.
            FirebaseAnalyticsManager.getInstance().trackLoginClick(
                    article,
                    "Already a subscriber? Log in",
                    null,
                    "article-screen"
            );
            GigyaManager.getInstance().showLoginDialog(article.getUrl(), article,
                    "article-screen");
        }

        @Override
        public void onPurchaseSubscription(final int index) {
            // The call can come from a WebView thread, so the work is posted to the UI thread; if
            // the fragment is detached the purchase is dropped.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    // A null package list means the plans are not loaded yet, and the click is
                    // ignored.
                    List<SubscriptionPlan> subscriptionPackages = mViewModel.getSubscriptionPackages();
                    if (subscriptionPackages != null) {
                        // The index from the page must be inside the package list, or get throws.
                        SubscriptionPlan plan = subscriptionPackages.get(index);
                        // The analytics position is 1-based, so index 0 is reported as 2-nd? No:
                        // index 0 is reported as position 1.
                        AnalyticsWrapper.trackSubscriptionSelectedForPurchaseFromArticle(
                                plan,
                                index + 1,
                                article
                        );
                        // The article URL and the "app" source are passed along with the plan; the
                        // returned LiveData carries a single purchase outcome.
                        LiveData<FlipPayResult<Subscription>> liveData = mViewModel.initiatePurchase(plan, article.getUrl(), "app", activity);
                        liveData.observe(SingleArticleFragment.this, flipPayResult -> {
                            if (flipPayResult != null) {
                                // The observer removes itself on the first non-null result, so one
                                // purchase is tracked and acted on only once.
                                liveData.removeObservers(SingleArticleFragment.this);
                                if (flipPayResult.getResult() != null) {
                                    // This default text is kept only when no context is available
                                    // to load the localized welcome strings.
                                    String message = "Purchase successful";
                                    if (getContext() != null) {
                                        // A badge marked premium-plus selects the plus welcome
                                        // text; a missing badge falls back to the standard text.
                                        Badge badge = plan.getFlipPayProduct().getBadge();
                                        if (badge != null && badge.getPremiumPlus()) {
                                            message = getContext().getString(R.string.subscription_welcome_message_plus);
                                        } else {
                                            message = getContext().getString(R.string.subscription_welcome_message);
                                        }
                                    }
                                    // The metered state is optional; a null response is still
                                    // passed on to build the transaction string for the purchase
                                    // event.
                                    SingleArticleFragmentViewModel.MeteredResult meteredAccessResult = mViewModel.getMeteredAccessResult();
                                    MeteredAccessResponse meteredAccessResponse = null;
                                    if (meteredAccessResult != null) {
                                        meteredAccessResponse = meteredAccessResult.getMeteredAccessResponse();
                                    }
                                    String meteredAccessString = UtilsKt.meteredPaywallTransactionString(meteredAccessResponse, article);
                                    AnalyticsWrapper.trackSubscriptionPurchasedFromArticle(
                                            plan,
                                            (Subscription) flipPayResult.getResult(),
                                            article,
                                            meteredAccessString
                                    );
                                    GlitrAnalyticsManager.getInstance().trackSubscriptionPurchase(article, (Subscription) flipPayResult.getResult());
                                    // A logged-in buyer sees the onboarding dialog, while an
                                    // anonymous buyer is sent to the success screen that carries
                                    // the message.
                                    if (GigyaManager.getInstance().isLoggedIn()) {
                                        // show subscriber onboarding
                                        showSubscriberOnBoarding(activity);
                                    } else {
                                        // show subscription success message
                                        showSubscriptionSuccess(message);
                                    }
                                } else if (flipPayResult.getError().length() > 0) {
                                    // An empty error string shows no toast.
                                    Toast.makeText(getContext(), flipPayResult.getError(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void onTermsClicked() {
            // The builder may return null, for example with no usable config, and in that case
            // nothing is started.
            Intent intent = IntentBuilder.createTermsAndConditionsIntent(getContext(), mViewModel.appConfig);
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Builds a fragment for use inside the article navigator. Article id, cache buster and search
     * article are left null, so the view model works from the article object itself.
     */
    public static SingleArticleFragment newInstance(Article article, boolean isFirstArticleShown, List<Article> readMoreArticles, boolean useToolbarLayout, PushAndDeepLinkUtils.OpenType openType, String originalDeeplinkUrl, String referrerDeeplinkUrlHost, int navigatorIndex, Section section) {
        Bundle args = getBundle(article, null, null, isFirstArticleShown, readMoreArticles, useToolbarLayout, openType, originalDeeplinkUrl, referrerDeeplinkUrlHost, section, null);
        // The navigator index is stored only here; getBundle alone leaves it absent, and it is
        // then read back as -1.
        args.putInt("navigator_index", navigatorIndex);
        args.putParcelable("arg_section", section);
        SingleArticleFragment singleArticleFragment = new SingleArticleFragment();
        singleArticleFragment.setArguments(args);
        return singleArticleFragment;
    }

    /**
     * Arguments must be read before the view is created, because onCreateView depends on
     * mUseToolbarLayout. Arguments are required: retrieveBundleParameters reads them without a
     * null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrieveBundleParameters();
        // Registered with this fragment as the lifecycle owner, so the callback is active only
        // while the fragment is started.
        initBackPressedDispatcher();
    }

    /**
     * Runs on every view creation once the section is known. The view model is created only once,
     * but its observers are tied to the view lifecycle, so they are added again for each new view.
     */
    private void setupViewModel() {
        if (mViewModel == null) {
            // The final flag is true when the fragment stands alone rather than inside an
            // ArticlesNavigatorFragment.
            SingleArticleFragmentViewModel.SingleArticleViewModelFactory factory = new SingleArticleFragmentViewModel.SingleArticleViewModelFactory(
                    currentSection,
                    article,
                    searchArticle,
                    articleId,
                    cacheBusterTimestamp,
                    readMoreArticles,
                    requireActivity().getApplication(),
                    isFragmentVisible(),
                    openType,
                    originalDeeplinkUrl,
                    referrerDeeplinkUrlHost,
                    !isParentArticleNavigatorFragment());
            mViewModel = new ViewModelProvider(SingleArticleFragment.this, factory).get(SingleArticleFragmentViewModel.class);
        }
        // The first article value sets everything up; later emissions reach no observer, because
        // this one removes itself.
        mViewModel.getArticleLiveData().observe(SingleArticleFragment.this.getViewLifecycleOwner(), new Observer<Article>() {
            @Override
            public void onChanged(Article latestArticle) {
                mViewModel.getArticleLiveData().removeObserver(this);
                // A competition article is not rendered here: the fragment is popped and the
                // article URL opens in the bridge's WebView.
                if (latestArticle.isCompetitionArticle()) {
                    getActivity().onBackPressed();
                    getBridge().openArticleUrlInWebView(latestArticle.getUrl());
                } else {
                    article = latestArticle;
                    initialiseViewsWithArticle();
                    setupWebView();
                    // Observers are registered only after the article is known and the WebView is
                    // set up, so their JavaScript calls reach a configured page.
                    observeViewModelLiveDatas();
                    toggleBottomBanner();
                }
            }
        });

        // Both the error view and its "open in browser" link follow the error flag. Retry asks the
        // view model to fetch again, and the article observer above then continues the setup.
        mViewModel.getArticleFetchErrorLiveData().observe(getViewLifecycleOwner(), (Boolean isError) -> {
            binding.errorView.getRoot().setVisibility(isError ? View.VISIBLE : View.GONE);
            binding.errorView.btnConnectionErrorTryAgain.setOnClickListener((v) -> {
                mViewModel.fetchArticle();
            });
            binding.errorView.tvOpenInBrowser.setVisibility(isError ? View.VISIBLE : View.GONE);
            // The browser link gets a click handler only when the fragment was opened from a deep
            // link; otherwise it is shown but does nothing.
            if (originalDeeplinkUrl != null) {
                binding.errorView.tvOpenInBrowser.setOnClickListener((v) -> {
                    ExternalBrowserUtils.openWithCustomTabs(requireContext(), originalDeeplinkUrl);
                });
            }
        });
    }

    /**
     * A fragment inflated with the toolbar layout owns its toolbar. Otherwise the parent
     * navigator's toolbar is updated for this article.
     */
    private void initialiseViewsWithArticle() {
        binding.registerPopupView.setArticle(article);
        if (binding.articleToolbar != null) {
            binding.articleToolbar.setArticle(article);
            binding.articleToolbar.setBookmarked(BookmarkManager.findBookmarkById(getContext(), article.getId()));
        } else {
            ensureParentNavigatorToolbarUpdated(this.article);
        }
    }

    private void observeViewModelLiveDatas() {
        // New HTML goes through loadArticleHtml, which skips the same String instance and resets
        // the page-finished state.
        mViewModel.getArticleHtml().observe(getViewLifecycleOwner(), this::loadArticleHtml);

        // Pushes the metering counter into the page. For example, 3 items used out of a limit of
        // 10 calls updateMeteringInfo('3/10', message).
        mViewModel.getUpdateMeteredAccessCount().observe(getViewLifecycleOwner(), meteredAccessResponse -> {
            if (binding != null) {
                String usageCountString = meteredAccessResponse.getItemsUsed() + "/" + meteredAccessResponse.getItemsLimit();
                String message = meteredAccessResponse.getMessage();
                // escape the message so it stays inside the single-quoted javascript string
                if (message != null) {
                    message = message.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                // Only the message is escaped. The usage string is built from the two counts and a
                // slash.
                executeJavascript("updateMeteringInfo('" + usageCountString + "', '" + message + "');");
            }
        });

        // getContentIfNotHandled returns the value only the first time, so a rotation or
        // re-observation does not navigate to the blocker again.
        mViewModel.getShowMeteredLimitFullBlocker().observe(getViewLifecycleOwner(), event -> {
            Boolean show = event.getContentIfNotHandled();
            if (show != null && show) {
                Bundle bundle = MeteredContentLimitReachedFragment.getBundle(article, mViewModel.getCurrentArticleState());
                // The navigation action depends on the host, because the blocker is reached from a
                // different graph destination in each case.
                if (isParentArticleNavigatorFragment()) {
                    Navigation.findNavController(binding.root).navigate(R.id.action_articlesNavigatorFragment_to_meteredContentLimitReachedFragment, bundle);
                } else {
                    Navigation.findNavController(binding.root).navigate(R.id.action_singleArticleFragment_to_meteredContentLimitReachedFragment, bundle);
                }
            }
        });

        // The consent script is stored and injected right away if the page has finished loading.
        // Otherwise onPageFinished injects it later.
        mViewModel.getWebviewConsentLiveData().observe(getViewLifecycleOwner(), (consentString) -> {
            SingleArticleFragment.this.consentString = consentString;
            injectConsentString();
        });

        // User segments are needed to load MPUs, so each new value triggers loadMpus with the
        // segments just stored.
        mViewModel.getCxenseUserSegments().observe(getViewLifecycleOwner(), (cxenseUserSegments) -> {
            SingleArticleFragment.this.cxenseUserSegments = cxenseUserSegments;
            loadMpus();
        });

        mViewModel.getRegistrationOverlayVisibility().observe(getViewLifecycleOwner(), (visible) -> {
            if (visible) {
                binding.registerPopupView.setVisibility(View.VISIBLE);
            } else {
                binding.registerPopupView.setVisibility(View.GONE);
            }
        });

        mViewModel.getShowArticleBlockingSpinner().observe(getViewLifecycleOwner(), visible -> {
            if (visible) {
                binding.articleBlockSpinner.setVisibility(View.VISIBLE);
            } else {
                binding.articleBlockSpinner.setVisibility(View.GONE);
            }
        });

        // The subscription value itself is not used; any change only refreshes the home delivery
        // visibility.
        mViewModel.getHomeDeliverySubscription().observe(getViewLifecycleOwner(), subscription -> {
            updateHomeDeliveryVisibility();
        });

        // Article segments feed the native views and the bottom banner ad. The banner is toggled
        // again because its ad loads only once segments exist.
        mViewModel.getCxenseArticleSegmentsLiveData().observe(getViewLifecycleOwner(), cxenseArticleSegments -> {
            this.cxenseArticleSegments = cxenseArticleSegments;
            setCxenseArticleSegmentsInNativeViews();
            toggleBottomBanner();
        });

        mViewModel.getShowSubscriberOnBoardingMutableLiveData().observe(getViewLifecycleOwner(), visible -> {
            updateSubscriberOnBoardingVisibility();
        });

        mViewModel.getWebSessionCookieLiveData().observe(getViewLifecycleOwner(), result -> {
            injectWebSessionCookieResult(result);
        });

        // This state is app-wide, not per article. Only the toolbar-layout variant has a toolbar
        // to update.
        AppStateManager.getInstance().getNavSubscribeVisible().observe(getViewLifecycleOwner(), visible -> {
            if (binding != null && binding.articleToolbar != null) {
                binding.articleToolbar.setSubscribeVisibility(visible);
            }
        });

        // The text size is applied to the live page as pixels, so a value of 18 sets the body font
        // size to "18px".
        mViewModel.getTextSizeLiveData().observe(getViewLifecycleOwner(), fontSize -> {
            executeJavascript("document.body.style.fontSize =\'" + fontSize + "px\'");
        });

        // Only the soft-nudge metering state changes native view visibility; a null state is
        // ignored.
        mViewModel.getArticleStateLiveData().observe(getViewLifecycleOwner(), articleState -> {
            if (articleState != null) {
                updateNativeViewVisibilityForSoftNudge(articleState instanceof SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge);
            }
        });
    }

    /**
     * All three must hold: a script has arrived, the view exists and the current page has
     * finished. Calling this from both the observer and onPageFinished covers either order of
     * arrival.
     */
    private void injectConsentString() {
        if (consentString != null && binding != null && mCurrentPageFinishedLoading) {
            executeJavascript(consentString);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view model factory needs the section, so all view-model setup is deferred until a
        // section is known.
        super.onViewCreated(view, savedInstanceState);

        // the section may not be known yet; in that case wait for the selected section
        if (currentSection != null) {
            initWhenSectionKnown();
        } else {
            // The observer takes the first selected section and removes itself, so setup runs only
            // once for this view.
            final AppStateManager appStateManager = AppStateManager.getInstance();
            appStateManager.getSelectedSection().observe(getViewLifecycleOwner(), new Observer<Section>() {
                @Override
                public void onChanged(Section section) {
                    appStateManager.getSelectedSection().removeObserver(this);
                    currentSection = section;
                    initWhenSectionKnown();
                }
            });
        }
    }

    private void initWhenSectionKnown() {
        // sectionName must be set before setupViewModel, because the JavaScript interface built in
        // setupWebView receives it.
        sectionName = currentSection.getCategoryName();
        setupViewModel();
        checkGracePeriodNeedsShownOnFragmentCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mViewModel is still null until the section is known, and only a visible page reports
        // that it resumed.
        if (isFragmentVisible() && mViewModel != null) {
            mViewModel.articleResumed();
        }
    }

    /**
     * Video is paused before the superclass pause so playback stops as soon as the fragment leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        pauseVideo();
        super.onPause();
    }

    /**
     * The WebView is told to leave the page whenever the fragment stops.
     */
    @Override
    public void onStop() {
        stopJavascriptLoading();
        super.onStop();
    }

    /**
     * Reuses a binding kept softly from the last onDestroyView when it has not been collected, so
     * the WebView and its loaded page survive returning to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reference is cleared and dropped after one read, so a binding is reused at most once
        // per view destruction.
        if (bindingSoftRef != null) {
            binding = bindingSoftRef.get();
            bindingSoftRef.clear();
            bindingSoftRef = null;
        }

        // A fresh inflation resets currentArticleWebViewHtml, so the next HTML from the view model
        // loads into the new WebView, even if the same String instance was already loaded.
        if (binding == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            currentArticleWebViewHtml = null;
            initUIComponents(inflater, container);
            applyColorFilterToProgressBar();
        }

        return binding.root;
    }

    /**
     * The binding is held only softly, so memory pressure can still free the view hierarchy while
     * the fragment sits on the back stack.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bindingSoftRef = new SoftReference<>(binding);
        binding = null;
    }

    /**
     * Bundle keys here must match those read in retrieveBundleParameters. readMoreArticles must
     * not be null, because the ArrayList copy constructor throws on null.
     */
    @NonNull
    public static Bundle getBundle(Article article, String articleId, Long cacheBuster, boolean isFirstArticleShown, List<Article> readMoreArticles, boolean useToolbarLayout, PushAndDeepLinkUtils.OpenType openType, String originalDeeplinkUrl, String referrerDeeplinkUrlHost, Section section, SearchFragmentViewModel.SearchArticle searchArticle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("article", article);
        bundle.putParcelable("search_article", searchArticle);
        // Absent values are left out, so the reader's defaults apply: "" for the id and -1 for the
        // timestamp.
        if (articleId != null) {
            bundle.putString("article_id", articleId);
        }
        if (cacheBuster != null) {
            bundle.putLong("cache_buster_timestamp", cacheBuster);
        }
        bundle.putParcelableArrayList("read_more_articles", new ArrayList<>(readMoreArticles));
        bundle.putBoolean("is_first_article_show", isFirstArticleShown);
        bundle.putBoolean("use_toolbar_layout", useToolbarLayout);
        bundle.putSerializable("open_type", openType);
        bundle.putString("original_deeplink_url", originalDeeplinkUrl);
        bundle.putString("referrer_deeplink_url_host", referrerDeeplinkUrlHost);
        bundle.putParcelable("arg_section", section);
        return bundle;
    }

    /**
     * getArguments must be non-null. Keys written only by newInstance, such as navigator_index,
     * default to -1 when the bundle came from getBundle.
     */
    private void retrieveBundleParameters() {
        Bundle bundle = getArguments();
        article = bundle.getParcelable("article");
        searchArticle = bundle.getParcelable("search_article");
        articleId = bundle.getString("article_id", "");
        // -1 marks a missing timestamp, and the field then keeps its previous value.
        long cacheBuster = bundle.getLong("cache_buster_timestamp", -1);
        if (cacheBuster != -1) {
            cacheBusterTimestamp = cacheBuster;
        }
        readMoreArticles = bundle.getParcelableArrayList("read_more_articles");
        isFirstArticleShown = bundle.getBoolean("is_first_article_show");
        mUseToolbarLayout = bundle.getBoolean("use_toolbar_layout");
        openType = (PushAndDeepLinkUtils.OpenType) bundle.getSerializable("open_type");
        originalDeeplinkUrl = bundle.getString("original_deeplink_url");
        referrerDeeplinkUrlHost = bundle.getString("referrer_deeplink_url_host");
        articlesNavigatorIndex = bundle.getInt("navigator_index", -1);
        currentSection = bundle.getParcelable("arg_section");
    }

    /**
     * Inside the navigator only the first article checks on creation; the other pages check when
     * pageSelected runs, so the check runs once per page shown.
     */
    private void checkGracePeriodNeedsShownOnFragmentCreate() {
        if (!isParentArticleNavigatorFragment() || isFirstArticleShown) {
            checkGracePeriodNeedsShown();
        }
    }

    /**
     * Inside the navigator the parent owns a single shared banner. Standalone, the banner is
     * looked up in this fragment's own layout. The result is null when neither exists.
     */
    private BottomBannerFragment getBottomBannerFragment() {
        Fragment parentFragment = getParentFragment();
        if (isParentArticleNavigatorFragment()) {
            ArticlesNavigatorFragment parentNavFrag = (ArticlesNavigatorFragment) parentFragment;
            return parentNavFrag.getBottomBannerFragment();
        }
        if (binding != null && binding.root != null) {
            FragmentContainerView container = binding.root.findViewById(R.id.fragmentBottomBanner);
            if (container != null) {
                Fragment bannerFragment = container.getFragment();
                if (bannerFragment instanceof BottomBannerFragment) {
                    return (BottomBannerFragment) bannerFragment;
                }
            }
        }
        return null;
    }

    private void toggleBottomBanner() {
        BottomBannerFragment bottomBannerFragment = getBottomBannerFragment();

        // Only the visible page controls the shared banner. This stops off-screen pages in the
        // navigator from hiding it or loading ads into it.
        if (isFragmentVisible() && article != null && bottomBannerFragment != null) {
            // Native articles and articles with ads disabled hide the banner. Otherwise it is
            // shown at once, but the ad loads only after article segments have arrived.
            if (article.isArticleAdsEnabled() && !article.isNative()) {
                bottomBannerFragment.setVisibility(View.VISIBLE);
                if (cxenseArticleSegments != null) {
                    bottomBannerFragment.loadAd(cxenseArticleSegments, article, currentSection);
                }
            } else {
                bottomBannerFragment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The toolbar layout variant creates an ArticleToolbar from the inflated view. The other
     * variant passes null, which later routes toolbar updates to the parent navigator.
     */
    private void initUIComponents(LayoutInflater inflater, ViewGroup container) {
        ArticleToolbar articleToolbar = null;

        View view;
        if (mUseToolbarLayout) {
            view = inflater.inflate(R.layout.fragment_single_article_with_toolbar, container, false);
            articleToolbar = getToolbar(view);
        } else {
            view = inflater.inflate(R.layout.fragment_single_article, container, false);
        }

        binding = new SingleArticleBinding(view, articleToolbar);

        // Alpha 1 out of 255 gives an almost fully transparent black background.
        binding.jsArticleWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        ViewGroup.LayoutParams loadingPbLayoutParams = binding.loadingPb.getLayoutParams();
        // The progress bar height is 6dp converted to pixels; at a density of 2.0 that is 12px.
        loadingPbLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        binding.loadingPb.setLayoutParams(loadingPbLayoutParams);
    }

    /**
     * The subscribe action in the toolbar opens the subscriptions screen through the Kotlin
     * lambda, which must return Unit.
     */
    private ArticleToolbar getToolbar(View view) {
        View toolbarLayout = view.findViewById(R.id.abl_single_article);
        ArticleToolbar articleToolbar = new ArticleToolbar(
                ToolbarSingleArticleBinding.bind(toolbarLayout),
                this,
                () -> {
                    navigateToSubscriptionsFragment();
                    return Unit.INSTANCE;
                }
        );
        // Inside the navigator the back label shows the section name; standalone it shows "Back".
        if (isParentArticleNavigatorFragment()) {
            articleToolbar.setBackTitle(sectionName);
        } else {
            articleToolbar.setBackTitle("Back");
        }
        return articleToolbar;
    }

    private void applyColorFilterToProgressBar() {
        binding.loadingPb.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
    }

    /**
     * The callback is always enabled at first, so it catches the first back press.
     */
    private void initBackPressedDispatcher() {
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A system back press is recorded as "back-system" unless the toolbar's back
                // button already set "back-button".
                String lastUiAction = FirebaseAnalyticsManager.getInstance().getLastUiAction();
                if (!"back-button".equals(lastUiAction)) {
                    FirebaseAnalyticsManager.getInstance().setLastUiAction("back-system");
                }
                // The callback disables itself before calling onBackPressed again, so the
                // dispatcher passes the press to the next handler instead of running this callback
                // in a loop.
                setEnabled(false);
                requireActivity().onBackPressed();
            }
        });
    }

    /**
     * The page gets the article, the bridge and the JavaScript interface. Scroll, page-finished,
     * gallery and native-insert hooks are attached before any HTML loads.
     */
    private void setupWebView() {
        binding.jsArticleWebView.setArticle(article);
        binding.jsArticleWebView.setupWebViewDetailContent(article, this, getBridge(), getArticleJavascriptInterface());
        // The last scroll offset is saved so onPageFinished can restore it after a reload. Native
        // views are also loaded as new parts of the page scroll into view.
        binding.jsArticleWebView.setOnScrollChangedCallback(new JSArticleWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int i, int l) {
                mViewModel.setWebViewLastScrollY(l);
                loadNativeViews();
            }
        });

        binding.jsArticleWebView.setOnPageFinishedCallback(mPageFinishedListener);
        binding.jsArticleWebView.setGalleryHandler(new ArticleWebView.ActionHandler() {

            // Gallery clicks open the native media gallery with the current article state and
            // segments.
            @JavascriptInterface
            @Override
            public void openMediaGallery(int i) {
                getBridge().openMediaGallery(i, article, mViewModel.getCurrentArticleState(), cxenseArticleSegments);
            }

            // A topic link becomes a dynamic section and opens in the section view. Nothing
            // happens once the view is gone, or when no section can be generated.
            @Override
            public void openTopic(String categoryName, String url) {
                if (binding != null && mViewModel != null) {
                    Section section = SectionUtilsKt.generateDynamicSection(categoryName, url, mViewModel.appConfig);
                    if (section != null) {
                        NavController navController = Navigation.findNavController(binding.root);
                        navController.navigate(R.id.action_global_sectionViewFragment, SectionViewFragment.Companion.getBundle(section));
                    }
                }
            }

        });
        attachNativeInsertJavascriptInterface();
    }

    /**
     * The check compares the current thread with the main looper's thread.
     */
    private boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * The runnable is dropped when the fragment has no activity.
     */
    private void postToMainThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private ArticleJavascriptInterface getArticleJavascriptInterface() {
        return new ArticleJavascriptImplementation(
                getBridge(),
                sectionName,
                article,
                mSubscriptionEventsHandler
        ) {
            @JavascriptInterface
            @Override
            public void showSubscriptionOverlay() {
                // On the second pass, now on the main thread, the check passes and navigation
                // runs.
                if (!isOnMainThread()) {
                    postToMainThread(this::showSubscriptionOverlay);
                    return;
                }
                navigateToSubscriptionsFragment();
            }

            @JavascriptInterface
            @Override
            public void openReadMoreArticle(String articleId, String sectionname) {
                if (!isOnMainThread()) {
                    postToMainThread(() -> {
                        openReadMoreArticle(articleId, sectionname);
                    });
                    return;
                }

                // only open the article when hosted in an ArticlesNavigatorFragment
                if (isParentArticleNavigatorFragment()) {
                    // Only the navigator can open a read-more article; a standalone fragment
                    // ignores the request.
                    ArticlesNavigatorFragment parentNavFrag = (ArticlesNavigatorFragment) getParentFragment();
                    parentNavFrag.openReadMoreArticle(articleId);
                }
            }

            @JavascriptInterface
            @Override
            public void showFPD() {
                super.showFPD();
            }

            // Opens the consent UI from the privacy SDK with this fragment's activity.
            @JavascriptInterface
            @Override
            public void showNativeConsentPopup() {
                SdkPrivacyManager.getConsentManager().showConsentUi((AppCompatActivity) requireActivity());
            }

            @JavascriptInterface
            @Override
            public void requestSessionCookie() {
                if (!isOnMainThread()) {
                    postToMainThread(this::requestSessionCookie);
                    return;
                }

                // An anonymous user gets the "not logged in" JavaScript callback right away and no
                // cookie is fetched.
                if (!GigyaManager.getInstance().isLoggedIn()) {
                    callQualifioNotLoggedIn();
                } else {

                    // A cached successful cookie is injected directly. A missing or failed result
                    // starts a fetch, and the result arrives through the session cookie observer,
                    // which injects it.
                    SingleArticleFragmentViewModel.SessionCookieResult result = mViewModel.getWebSessionCookieLiveData().getValue();
                    if (result == null || result instanceof SingleArticleFragmentViewModel.SessionCookieResult.Fail) {
                        mViewModel.fetchWebSessionCookie();
                    } else {
                        injectWebSessionCookieResult(result);
                    }
                }
            }

            @JavascriptInterface
            @Override
            public void videoAnalyticsEvent(String jsonEventString) {
                if (!isOnMainThread()) {
                    postToMainThread(() -> {
                        videoAnalyticsEvent(jsonEventString);
                    });
                    return;
                }
                // Event JSON from the page is parsed into a typed event; input that fails to parse
                // is dropped without tracking.
                try {
                    VideoAnalyticsEvent event = JSONUtils.convertToObject(jsonEventString, VideoAnalyticsEvent.class);
                    GlitrAnalyticsManager.getInstance().trackVideoEvent(event, SingleArticleFragment.this.article);
                } catch (IOException ignored) {
                    // malformed event JSON is ignored
                }
            }

            @JavascriptInterface
            @Override
            public void videoGoogleAnalyticsEvent(String jsonEventString) {
                if (!isOnMainThread()) {
                    postToMainThread(() -> {
                        videoGoogleAnalyticsEvent(jsonEventString);
                    });
                    return;
                }
                try {
                    GoogleVideoAnalyticsEvent googleVideoAnalyticsEvent = JSONUtils.convertToObject(jsonEventString, GoogleVideoAnalyticsEvent.class);
                    // Events without a GA4 event name are not sent to Firebase.
                    String googleEventNameGa4 = googleVideoAnalyticsEvent.getEventNameGa4();
                    if (googleEventNameGa4 != null) {
                        Bundle analyticsData = googleVideoAnalyticsEvent.toAnalyticsBundleGa4(SingleArticleFragment.this.article);
                        FirebaseAnalyticsManager.getInstance().trackVideoEvent(googleEventNameGa4, analyticsData);
                    }
                } catch (IOException ignored) {
                    // malformed event JSON is ignored
                }
            }

            @JavascriptInterface
            @Override
            public void sendAnalyticsEvent(String jsonEventName, String jsonParams) {
                if (!isOnMainThread()) {
                    postToMainThread(() -> {
                        sendAnalyticsEvent(jsonEventName, jsonParams);
                    });
                    return;
                }
                try {
                    // Null or blank event names are skipped. Any exception from parsing the
                    // parameters or logging drops the event.
                    if (jsonEventName != null && !jsonEventName.isBlank()) {
                        Map<String, Object> map = JSONUtils.convertToMap(jsonParams);
                        Bundle bundle = AnalyticsUtilsKt.getBundleFromParamsMap(map);
                        FirebaseAnalyticsManager.getInstance().logWebViewAnalyticsEvent(jsonEventName, bundle);
                    }
                } catch (Exception ignored) {
                    // malformed event parameters are ignored
                }
            }

            @JavascriptInterface
            @Override
            public void articleCompleteEvent() {
                if (!isOnMainThread()) {
                    postToMainThread(this::articleCompleteEvent);
                    return;
                }
                if (mViewModel != null) {
                    SingleArticleFragmentViewModel.ArticleState articleState = mViewModel.getCurrentArticleState();
                    // Article completion is tracked only when the state is known and not blocked,
                    // so a paywalled article is never counted as read.
                    if (articleState != null && !articleState.isBlockedState()) {
                        FirebaseAnalyticsManager.getInstance().trackArticleComplete(SingleArticleFragment.this.article);
                    }
                }
            }

            @JavascriptInterface
            @Override
            public void clickSuspendedAccountContactUs(String linkText, String linkUrl) {
                if (!isOnMainThread()) {
                    postToMainThread(() -> {
                        clickSuspendedAccountContactUs(linkText, linkUrl);
                    });
                    return;
                }
                // The contact link opens in Custom Tabs, and then the click is tracked with the
                // link text and URL.
                ExternalBrowserUtils.openWithCustomTabs(requireActivity(), linkUrl);
                FirebaseAnalyticsManager.getInstance().trackClickSuspendedAccountContactUs(linkText, linkUrl, "suspended-account");
            }

            @JavascriptInterface
            @Override
            public void dismissSoftNudge() {
                if (!isOnMainThread()) {
                    postToMainThread(() -> {
                        dismissSoftNudge();
                    });
                    return;
                }
                // The soft nudge is dismissed in the view model; the article state observer then
                // hides the native nudge views.
                if (mViewModel != null) {

                    mViewModel.dismissSoftNudgeState();
                }
            }
        };
    }

    /**
     * The page expects qualifioUserNotLoggedIn to be defined. No script runs when the view is
     * gone.
     */
    private void callQualifioNotLoggedIn() {
        if (binding != null) {
            String js = "qualifioUserNotLoggedIn();";
            executeJavascript(js);
        }
    }

    private void injectWebSessionCookieResult(SingleArticleFragmentViewModel.SessionCookieResult result) {
        if (binding != null) {
            // Only a Success result sets the cookie in the page; every other result calls the
            // page's error function.
            if (result instanceof SingleArticleFragmentViewModel.SessionCookieResult.Success) {
                String js = "setSessionCookie(\'" + result.getSessionCookie() + "\');";
                executeJavascript(js);
            } else {
                executeJavascript("qualifioErrorGettingCookie();");
            }
        }
    }

    /**
     * Public so a host can stop the page's scripts. It also runs on every onStop.
     */
    public void stopJavascriptLoading() {
        if (binding != null) {
            binding.jsArticleWebView.leavePage();
        }
    }

    /**
     * Shown as a dialog on the activity's fragment manager, so it stays even if this fragment is
     * replaced.
     */
    private void showSubscriberOnBoarding(FragmentActivity activity) {
        DialogFragment fragment = new SubscriberOnBoardingDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "SubscriberOnBoardingFrag");
    }

    /**
     * Navigation uses this fragment's root, so the binding must still exist when a purchase result
     * arrives.
     */
    private void showSubscriptionSuccess(String message) {
        Bundle bundle = SubscriptionSuccessFragment.getBundle(article.getUrl(), message, article);
        NavController navController = Navigation.findNavController(binding.root);
        navController.navigate(R.id.action_global_subscriptionSuccessFragment, bundle);
    }

    /**
     * Native views are removed before loading, because they belong to the previous page. The
     * spinner stays until mPageFinishedListener hides it.
     */
    private void loadArticleHtml(String html) {
        // The comparison is by reference, so only a new String instance reloads the page.
        if (binding != null && html != currentArticleWebViewHtml) {
            binding.loadingPb.setVisibility(View.VISIBLE);
            currentArticleWebViewHtml = html;
            // Resetting the flag makes consent injection wait for the new page to finish loading.
            mCurrentPageFinishedLoading = false;
            // remove all the native views
            removeNativeViews(binding);
            // HTML loads with a base URL. onPageFinished compares against the same base URL to
            // clear history.
            String url = getBaseUrl();
            binding.jsArticleWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
            mViewModel.articleHtmlLoaded();
            articleHtmlVersion.incrementAndGet(); // increments by 1 and returns new value
        }
    }

    /**
     * Called by the navigator when this page is swiped away. It does nothing before the view model
     * exists.
     */
    @Override
    public void pageNoLongerSelected() {
        if (mViewModel != null) {
            mViewModel.articleNoLongerVisible();
            pauseVideo();
        }
    }

    /**
     * Called when this page becomes current in the navigator. The performance trace is relabelled
     * as a swipe, and the banner, the grace-period check and the native views are refreshed.
     */
    @Override
    public void pageSelected() {
        if (mViewModel != null) {
            if (article != null) {
                PerformanceManager.getInstance().replaceArticleTraceIfExists(article.getId(), "Swipe");
            }
            toggleBottomBanner();
            checkGracePeriodNeedsShown();
            mViewModel.articleBecameVisible();
            loadNativeViews();
        }
    }

    /**
     * Uses the activity-scoped view model, so every article fragment shares one grace-period and
     * suspended-account check.
     */
    private void checkGracePeriodNeedsShown() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            BrisaViaViewModel appMainViewModel = new ViewModelProvider(activity).get(BrisaViaViewModel.class);
            appMainViewModel.checkGracePeriodOrSuspendedErrorNeedsShown();
        }
    }

    /**
     * Decides navigator-hosted versus standalone behaviour across the class: back title,
     * navigation actions, banner source and read-more handling.
     */
    private boolean isParentArticleNavigatorFragment() {
        return getParentFragment() instanceof ArticlesNavigatorFragment;
    }

    /**
     * Marks the page loaded, hides the spinner and restores the saved scroll offset. Then it
     * injects the stored consent script and loads MPUs, both of which need the page's scripts to
     * be ready.
     */
    private JSArticleWebView.OnPageFinishedCallback mPageFinishedListener = new JSArticleWebView.OnPageFinishedCallback() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (binding != null) {
                mCurrentPageFinishedLoading = true;
                // Clearing history after the base URL finishes means WebView back navigation
                // cannot return to content loaded earlier in this WebView.
                if (url != null && url.length() > 0 && url.equals(getBaseUrl())) {
                    view.clearHistory();
                }
                binding.loadingPb.setVisibility(View.GONE);
                binding.jsArticleWebView.scrollTo(0, mViewModel.getWebViewLastScrollY());
                injectConsentString();
                loadMpus();
            }
        }
    };

    /**
     * Returns the article currently shown. It is replaced by the view model's first article value
     * once setup runs.
     */
    public Article getArticle() {
        return article;
    }
}
