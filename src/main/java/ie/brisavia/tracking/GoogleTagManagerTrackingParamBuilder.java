/*
 * Collects Google Tag Manager and Firebase Analytics parameters into one Android Bundle through
 * chained setters. The constructor seeds app, language and user fields, plus subscription fields
 * when a subscription exists. Callers then add page, article, category, push or ecommerce values,
 * and either read the result with getBundle or, like GigyaTracking, hand the whole builder to the
 * tag manager client. Most string setters skip null or empty input, so an empty value leaves any
 * earlier one in place while a non-empty value replaces it. Values persist on one instance, so
 * reusing a builder carries earlier keys into the next hit.
 */
package ie.brisavia.tracking;

import static ie.brisavia.tracking.GoogleTagManagerConstants.*;
import static ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilderExtensionsKt.getArticleRelatedContent;
import static ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilderExtensionsKt.getUserWallString;
import static ie.brisavia.tracking.GoogleTagManagerTrackingParamBuilderExtensionsKt.isWallVisible;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.MeteredAccessResponse;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.util.UrlUtils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Class for building Google Tag Manager parameters
 */
public class GoogleTagManagerTrackingParamBuilder {
    private static final String TAG = "GoogleTagManagerTrackin";
    /**
     * The single mutable bundle that every setter writes into and getBundle returns directly.
     */
    private Bundle bundle;

    public GoogleTagManagerTrackingParamBuilder() {
        bundle = new Bundle();
        // Fixed platform, product, build and publication values go into every bundle regardless of
        // the hit.
        bundle.putString(PARAM_APP_PLATFORM, "android");
        bundle.putString(PARAM_INM_PRODUCT, "app");
        bundle.putString(PARAM_BUILD_VERSION, "7.1.0_android");
        bundle.putString(PARAM_PUBLICATION, "independent.ie");
        // The language code of the device locale at construction time, e.g. "en" for an English
        // locale.
        bundle.putString(PARAM_LANGUAGE, Locale.getDefault().getLanguage());
        // The user id is read from the GigyaManager singleton on each construction, so a login or
        // logout shows up in builders created afterwards.
        bundle.putString(PARAM_GIGYA_ID, GigyaManager.getInstance().getUserId());

        SubscriptionRepository subscriptionRepository = SubscriptionRepository.getInstance();
        Subscription subscription = subscriptionRepository.getSubscription();
        // Subscription fields are added only when the repository holds a subscription, and each
        // one only if non-empty, so a non-subscriber's bundle has none of these keys unless
        // addMeteredContentVariables supplies them.
        if (subscription != null){
            addIfNotNullOrEmpty(PARAM_SUB_STATUS, subscription.getSkuCode());
            addIfNotNullOrEmpty(PARAM_SUB_START_DATE, subscription.getOriginalStartDate());
            addIfNotNullOrEmpty(PARAM_SUB_FINISH_DATE, subscription.getFinishAt());
            addIfNotNullOrEmpty(PARAM_SUB_USER_ID, subscription.getUserId());
        }
    }

    /**
     * Add event name
     *
     * @param eventName any string e.g. state, action, error
     * @return GoogleTagManagerTrackingParamBuilder
     */
    public GoogleTagManagerTrackingParamBuilder eventName(String eventName) {
        if (eventName != null && !eventName.isEmpty()) {
            bundle.putString("", eventName);
        }
        return this;
    }

    /**
     * add pageName
     */
    public GoogleTagManagerTrackingParamBuilder pageName(String pageName) {
        if (pageName != null && !pageName.isEmpty()) {
            bundle.putString(PARAM_PAGE_NAME, pageName);
        }
        return this;
    }

    /**
     * add pageTitle
     */
    public GoogleTagManagerTrackingParamBuilder pageTitle(String pageTitle) {
        if (pageTitle != null && !pageTitle.isEmpty()) {
            bundle.putString(PARAM_PAGE_TITLE, pageTitle);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pageType(String pageType) {
        if (pageType != null && !pageType.isEmpty()) {
            bundle.putString(PARAM_PAGE_TYPE, pageType);
        }
        return this;
    }

    /**
     * add previousPageName
     */
    GoogleTagManagerTrackingParamBuilder previousPage(String previousPageName) {
        if (!(previousPageName == null || previousPageName.isEmpty())) {
            bundle.putString(PARAM_PREVIOUS_PAGE, previousPageName);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pagination(int currentPage) {
        // The page number is stored as decimal text, e.g. 3 becomes "3".
        if (!String.valueOf(currentPage).isEmpty()) {
            bundle.putString(PARAM_PAGINATION, String.valueOf(currentPage));
        }
        return this;
    }

    /**
     * Add site section to param
     */
    public GoogleTagManagerTrackingParamBuilder category(Article article, ArrayList<Section> sectionsArray) {
        // siteSection is always written: when the article is null, has no home section URL, or its
        // section has no parent category, every slot becomes n/a.
        String[] splittedCategoryArray = null;
        if (article != null && !TextUtils.isEmpty(article.getHomeSectionUrl())) {

            String sectionId = ArticleUtils.extractSectionId(article);
            // The parent analytics category found for the article's section is split on colons
            // into the slots that insertCategoryData joins.
            String adobeAnalyticsSection = SectionUtils.findSectionParentAdobeAnalyticsCategory(sectionId, sectionsArray);
            if(adobeAnalyticsSection!=null) {
                splittedCategoryArray = adobeAnalyticsSection.split(":");
            }

        }
        insertCategoryData(splittedCategoryArray);

        return this;
    }

    public GoogleTagManagerTrackingParamBuilder category(String rawCategory) {
        String[] splittedCategoryArray = null;
        // Deep links are split on slashes and other text on colons; text that is not a deep link
        // and is null or empty yields all n/a slots.
        if (UrlUtils.isDeepLink(rawCategory)) {
            splittedCategoryArray = rawCategory.split("/");
            insertCategoryData(splittedCategoryArray);
        } else if (rawCategory != null && !rawCategory.isEmpty()) {
            splittedCategoryArray = rawCategory.split(":");
            insertCategoryData(splittedCategoryArray);
        } else {
            insertCategoryData(null);
        }

        return this;
    }

    public GoogleTagManagerTrackingParamBuilder category(String sectionId, ArrayList<Section> sectionsArray) {
        String[] splittedCategoryArray = null;
        // Unlike the other overloads, an empty section id leaves siteSection untouched instead of
        // writing n/a slots, though an unknown section still writes all n/a.
        if (!TextUtils.isEmpty(sectionId)) {
            String adobeAnalyticsSection = SectionUtils.findSectionParentAdobeAnalyticsCategory(sectionId, sectionsArray);
            if(adobeAnalyticsSection!=null) {
                splittedCategoryArray = adobeAnalyticsSection.split(":");
            }

            insertCategoryData(splittedCategoryArray);
        }

        return this;
    }

    /**
     * Builds exactly PARAM_SUB_CATEGORY_COUNT + 1 = 5 pipe-separated slots, padding missing parts
     * with n/a and dropping parts beyond the fifth. For example ["news","sport"] gives
     * "news|sport|n/a|n/a|n/a", and null gives five n/a slots.
     */
    private void insertCategoryData(String[] splittedArray) {
        StringBuilder sb = new StringBuilder();
        int categoryLength = splittedArray != null ? splittedArray.length: 0;

        for (int i=0; i<PARAM_SUB_CATEGORY_COUNT + 1; i++) {

            if (i > 0) {
                sb.append("|");
            }

            if (i < categoryLength) {
                    sb.append(splittedArray[i]);
            } else {
                sb.append("n/a");
            }
        }
        bundle.putString(PARAM_PRIMARY_CATEGORY, sb.toString());
    }

    /**
     * add Author
     */
    public GoogleTagManagerTrackingParamBuilder author(String author) {
        if (author != null && !author.isEmpty()) {
            bundle.putString(PARAM_AUTHOR, author);
        }
        return this;
    }

    /**
     * add Article ID
     */
    public GoogleTagManagerTrackingParamBuilder articleId(String articleId) {
        if (articleId != null && !articleId.isEmpty()) {
            bundle.putString(PARAM_ARTICLE_ID, articleId);
        }
        return this;
    }

    /**
     * The long overload stores the id as decimal text, e.g. 12345 becomes "12345", and replaces
     * any id set through the String overload.
     */
    public GoogleTagManagerTrackingParamBuilder articleId(long articleId) {
        if (!String.valueOf(articleId).isEmpty()) {
            bundle.putString(PARAM_ARTICLE_ID, String.valueOf(articleId));
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder articleType(String ampArticleType) {
        if (ampArticleType != null && !ampArticleType.isEmpty()) {
            bundle.putString(PARAM_ARTICLE_TYPE, ampArticleType);
        }
        return this;
    }

    /**
     * Push notifications
     */

    public GoogleTagManagerTrackingParamBuilder pushOpened() {
        bundle.putString("", "1");
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushReceived() {
        bundle.putString("", "1");
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushTextAlert(String pushAlert) {
        if (pushAlert != null && !pushAlert.isEmpty()) {
            bundle.putString("", pushAlert);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushId(String pushId) {
        if (pushId != null && !pushId.isEmpty()) {
            bundle.putString("", pushId);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushTimeStamp(String timeStamp) {
        // Only the non-empty check guards the parse in formatTimeStamp, so callers must pass digit
        // text.
        if (timeStamp != null && !timeStamp.isEmpty()) {
            bundle.putString("", formatTimeStamp(timeStamp));
        }
        return this;
    }

    /**
     * Treats the text as Unix seconds and multiplies by 1000 to get milliseconds, so "60" means
     * one minute after the epoch; non-numeric text throws NumberFormatException. The output uses
     * English month and weekday names, the default time zone, and 12-hour time with AM/PM, with
     * the literal labels quoted in the pattern.
     */
    private static String formatTimeStamp(@NonNull String seconds) {

        String pattern = "'year='yyyy' | month='MMMM' | date='dd' | day='EEEE' | time='hh:mm a";
        DateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        long timeInMilis = Long.parseLong(seconds) * 1000;
        return formatter.format(new Date(timeInMilis));
    }

    /**
     * Method to explicitly declare if a pageview is a virtual screenview.
     */
    public GoogleTagManagerTrackingParamBuilder virtualScreenView(boolean isVirtualScreenViews) {
        // The key is always written, as the text "true" or "false" rather than a boolean.
        if (isVirtualScreenViews) {
            bundle.putString(PARAM_APP_VIRTUAL_SCREENVIEWS, "true");
        } else {
            bundle.putString(PARAM_APP_VIRTUAL_SCREENVIEWS, "false");
        }
        return this;
    }


    public GoogleTagManagerTrackingParamBuilder addArticleDefaults(Article article,
                                                                   SingleArticleFragmentViewModel.ArticleState articleState) {
        // A null article leaves the bundle unchanged; otherwise type, id, byline and headline go
        // through the empty-skipping setters.
        if (article != null) {
            articleType(article.getArticleType());
            articleId(article.getId());
            author(article.getByline());

            pageTitle(article.getHeadline());
            // Wall type and visibility always produce non-empty text, so both keys are always
            // written for a non-null article, while user wall and related content depend on the
            // helper results and may be skipped.
            addIfNotNullOrEmpty(PARAM_ARTICLE_WALL_TYPE, getArticleWallType(article));
            addIfNotNullOrEmpty(PARAM_ARTICLE_WALL_VISIBLE, isWallVisible(articleState) ? "true" : "false");
            addIfNotNullOrEmpty(PARAM_ARTICLE_USER_WALL, getUserWallString(articleState));
            addIfNotNullOrEmpty(PARAM_ARTICLE_RELATED_CONTENT, getArticleRelatedContent(article));
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder virtualSource(String sourcePage) {
        if (sourcePage != null && !sourcePage.isEmpty()) {
            bundle.putString(PARAM_APP_VIRTUAL_SOURCE, sourcePage);
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder hitIdentifier(String hitIdentifier) {
        if (hitIdentifier != null && !hitIdentifier.isEmpty()) {
            bundle.putString(PARAM_HIT_IDENTIFIER, hitIdentifier);
        }
        return this;
    }

    /**
     * Returns the live bundle rather than a copy, so setters called afterwards still change what
     * the caller holds.
     */
    public Bundle getBundle() {
        return bundle;
    }

    private void addIfNotNullOrEmpty(String key, String value) {
        // Skips the put when either the key or the value is null or empty, so an existing value
        // under that key survives.
        if (key != null && key.length() > 0 && value != null && value.length() > 0) {
            bundle.putString(key, value);
        }
    }

    private static String getArticleWallType(Article article) {
        // The checks are ordered, so an article flagged both premium and metered reports
        // "premium", and only an article with none of the three flags reports "none".
        if (article.isPremium()) {
            return "premium";
        } else if (article.isMetered()) {
            return "meter";
        } else if (article.requiresRegistration()) {
            return "registration";
        } else {
            return "none";
        }
    }

    /**
     * Ecommerce view_item_list
     */
    public GoogleTagManagerTrackingParamBuilder addViewedProductList(ArrayList<SubscriptionPlan> availablePlans,
                                                                     String deliveryType, String important) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        // Positions start at 1, so three plans get index 1, 2 and 3 in list order; a null plan
        // list throws NullPointerException in the loop.
        int index = 1;

        for (SubscriptionPlan plan    : availablePlans) {
            Bundle item = getSubscriptionBundle(plan);
            item.putLong("index", index);
            itemList.add(item);
            index++;
        }
        // Each ecommerce method replaces the items list, so only the last one called on a builder
        // survives.
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemList);
        addEcommerceItemList(deliveryType, important);
        return this;
    }

    /**
     * Ecommerce select_item
     */
    public GoogleTagManagerTrackingParamBuilder addSelectedProduct(SubscriptionPlan plan, int index,
                                                                   String deliveryType,
                                                                   String important) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        Bundle item = getSubscriptionBundle(plan);
        // The caller's index is stored as given; addViewedProductList numbers its items from 1.
        item.putLong("index", index);
        itemList.add(item);
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemList);
        addEcommerceItemList(deliveryType, important);
        return this;
    }

    /**
     * Ecommerce begin_checkout
     */
    public GoogleTagManagerTrackingParamBuilder addCheckoutProduct(SubscriptionPlan plan,
                                                                   String deliveryType,
                                                                   String important) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        Bundle item = getSubscriptionBundle(plan);
        // Checkout and purchase items carry a quantity of 1 instead of a list index.
        item.putLong(FirebaseAnalytics.Param.QUANTITY, 1L);
        itemList.add(item);
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemList);
        addEcommerceItemList(deliveryType, important);
        return this;
    }

    /**
     * Ecommerce purchase
     */
    public GoogleTagManagerTrackingParamBuilder addPurchasedProduct(SubscriptionPlan plan,
                                                                    Subscription subscription,
                                                                    String deliveryType,
                                                                    String important) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        Bundle item = getSubscriptionBundle(plan);
        item.putLong(FirebaseAnalytics.Param.QUANTITY, 1L);
        itemList.add(item);
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemList);
        // A purchase also sets the transaction id from the subscription and a total value equal to
        // the single plan's price, so both the subscription and the plan must be non-null.
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, subscription.getId());
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, plan.getPrice());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, plan.getIapProduct().getPriceCurrencyCode());

        addEcommerceItemList(deliveryType, important);
        return this;
    }

    private void addEcommerceItemList(String deliveryType, String important) {
        // Joins the two values with an underscore, e.g. "digital" and "premium" give
        // "digital_premium"; Java string concatenation turns a null argument into "null".
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, deliveryType + "_" + important);
    }

    private Bundle getSubscriptionBundle(SubscriptionPlan plan) {
        Bundle item = new Bundle();
        // The id and name come from the FlipPay product, the price from the plan and the currency
        // from the in-app product, so all three objects must be present.
        item.putString(FirebaseAnalytics.Param.ITEM_ID, plan.getFlipPayProduct().getSkuCode());
        item.putString(FirebaseAnalytics.Param.ITEM_NAME, plan.getFlipPayProduct().getName());
        item.putDouble(FirebaseAnalytics.Param.PRICE, plan.getPrice());
        item.putString(FirebaseAnalytics.Param.CURRENCY, plan.getIapProduct().getPriceCurrencyCode());
        return item;
    }

    /**
     * Add source param and meteredPaywall param etc
     */
    public void articleSource(String source) {
        // Unlike the other setters, this and meteredPaywall return nothing, so they cannot be
        // chained, and they store the value without an empty check.
        bundle.putString(PARAM_ARTICLE_SOURCE, source);
    }
    public void meteredPaywall(String meteredPaywall) {
        bundle.putString(PARAM_METERED_PAYWALL, meteredPaywall);
    }

    public GoogleTagManagerTrackingParamBuilder addMeteredContentVariables(SingleArticleFragmentViewModel.ArticleState articleState) {
        // add metered content fields
        MeteredAccessResponse meteredAccessResponse = null;
        // A null article state means there is no metered response, so nothing is added.
        if(articleState != null) {
            meteredAccessResponse = articleState.getMeteredAccessResponse();
        }
        SubscriptionRepository subscriptionRepository = SubscriptionRepository.getInstance();
        // This applies only when the repository has no subscription, in which case the constructor
        // added no subscription keys; the metered response then fills the same four keys, each
        // only if non-empty.
        if(subscriptionRepository.getSubscription() == null && meteredAccessResponse != null) {
            // user is not subscribed but metered paywall value was received in response
            addIfNotNullOrEmpty(PARAM_SUB_STATUS, meteredAccessResponse.getSkuCode());
            addIfNotNullOrEmpty(PARAM_SUB_START_DATE, meteredAccessResponse.getOriginalStartDate());
            addIfNotNullOrEmpty(PARAM_SUB_FINISH_DATE, meteredAccessResponse.getFinishAt());
            addIfNotNullOrEmpty(PARAM_SUB_USER_ID, meteredAccessResponse.getUserId());
        }
        return this;
    }
}
