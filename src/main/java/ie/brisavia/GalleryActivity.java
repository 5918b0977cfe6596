/*
 * Shows a full-screen, swipeable image gallery for the article in the static article field, and
 * places ad pages between the images when the article and intent allow it. onCreate waits for the
 * view model's app config behind a cancellable progress dialog. It then inflates the layout, binds
 * the views and reads the intent extras, which pick a gallery by index and supply the ad unit id,
 * article state and optional article segments. Once the item list and adapter are built, a page
 * change listener keeps the counter, caption, overlays and arrows in step. When scrolling settles,
 * the listener logs next/previous analytics events and redirects the pager away from its first and
 * last positions. currentPosition and previousPosition are pager positions that count ad pages,
 * while totalImages counts only images, so the counter has to map one onto the other.
 */
package ie.brisavia;

import static ie.brisavia.constant.BaseConstants.GALLERY_AD_FREQUENCY;
import static ie.brisavia.constant.BaseConstants.GALLERY_DIALOG_DELAY;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galverex.app.R;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityGalleryBinding;

import ie.brisavia.adapter.GalleryAdapter;
import ie.brisavia.builder.DialogBuilder;
import ie.brisavia.interfaze.ImmersiveModeSwitch;
import ie.brisavia.manager.AppStateManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.ArticleExtensionsKt;
import ie.brisavia.model.article.media.ImageGallery;
import ie.brisavia.model.generalconfig.AppConfig;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;
import ie.brisavia.util.ActivityExtensionsKt;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.datastructure.GalleryAd;
import ie.brisavia.util.datastructure.GalleryItem;
import ie.brisavia.viewmodel.GalleryViewModel;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.widget.GalleryViewPager;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.SerializableOnClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GalleryActivity extends AppCompatActivity implements ImmersiveModeSwitch {

    public static final String TAG = "GalleryActivity";
    /**
     * onDestroy cancels any pending network requests that carry this tag.
     */
    public static final String REQUEST_TAG = "BrisaVia_Request_" + GalleryActivity.class.getSimpleName();
    public static final int GALLERY_DEFAULT_START_POSITION = 0;

    /**
     * These two source codes are passed to the tracking methods to choose between the Button and
     * Swipe event labels.
     */
    final int SOURCE_BUTTON = 0;
    final int SOURCE_SWIPE = 1;
    /**
     * Must be assigned before the activity starts; onCreate shows an error dialog and finishes
     * while it is still null, and the gallery, ad flags and tracking all read from it.
     */
    public static Article article = null;

    private String adUnitId;
    /**
     * Counts images only, without ads; it drives the counter total, arrow visibility and whether
     * the page listener is installed at all.
     */
    private int totalImages;
    /**
     * Pager index that includes ad pages; previousPosition only catches up when scrolling goes
     * idle, so the two differ between a page change and the scroll settling.
     */
    private int currentPosition;
    private int previousPosition;
    private ArrayList<GalleryItem> galleryItems;
    private SingleArticleFragmentViewModel.ArticleState articleState = null;
    /**
     * Set by the arrow buttons and cleared once a move is tracked, so the idle scroll state can
     * tell a button press from a swipe.
     */
    private boolean wasChangedByButtonPress;

    private TextView positionTextview;
    private GalleryViewPager viewPagerGallery;
    private TextSwitcher captionTextView;
    private Group overlays, navArrows;
    private AppConfig appConfig;
    private GalleryViewModel viewModel;
    /**
     * Article segments taken from the intent; when null, they are fetched through the view model
     * instead.
     */
    private List<String> cxenseArticleSegments = null;
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (article == null) {
            showGenericErrorMessageAndExit();
            return;
        }
        viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Gallery");
        progressDialog.setCancelable(false);

        // Cancel is the only way out while the config loads, because the dialog itself is not
        // cancelable.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog, id) -> {
            dialog.dismiss();
            finish();
        });
        progressDialog.show();
        // The layout is inflated only once a non-null config arrives, and the observer removes
        // itself at that point so a later config update does not rebuild the screen.
        viewModel.getAppConfig().observe(this, new Observer<AppConfig>() {
            @Override
            public void onChanged(AppConfig appConfig) {
                if(appConfig != null) {
                    viewModel.getAppConfig().removeObserver(this);
                    progressDialog.dismiss();
                    ActivityGalleryBinding binding = ActivityGalleryBinding.inflate(getLayoutInflater());
                    setContentView(binding.getRoot());
                    //edge-to-edge
                    ActivityExtensionsKt.configureEdgeToEdge(GalleryActivity.this, binding.getRoot(), false);
                    GalleryActivity.this.appConfig = appConfig;
                    // setupUIComponents must run first, because it binds the pager and other views
                    // that the intent handling and gallery setup use.
                    setupUIComponents();
                    initialiseGalleryFromStartingIntent();
                }

            }
        });


    }

    /**
     * Non-cancelable dialog whose OK button finishes the activity; used when the article is
     * missing or the requested gallery index yields no gallery.
     */
    private void showGenericErrorMessageAndExit() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.message_generic_error));
        dialogBuilder.setPositiveButton("OK", (dialog, id) -> {
            dialog.dismiss();
            finish();
        });
        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the progress dialog keeps it from outliving the activity's window; the dialog
        // and pager can still be null here if onCreate returned early or the config never arrived.
        AppStateManager.getInstance().networkClient.cancelPendingRequests(REQUEST_TAG);
        if (progressDialog != null)
            progressDialog.dismiss();
        if (viewPagerGallery != null)
            viewPagerGallery.clearOnPageChangeListeners();
    }

    private void setupUIComponents() {
        positionTextview = findViewById(R.id.tvGalleryPosition);
        viewPagerGallery = findViewById(R.id.viewPager_gallery);
        captionTextView = findViewById(R.id.ts_caption);
        overlays = findViewById(R.id.clgOverlays);
        navArrows = findViewById(R.id.clgGalleryNavArrows);

        setupArrows();

        findViewById(R.id.ivGalleryClose).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    private void setupArrows() {
        findViewById(R.id.ivGalleryArrowRight).setOnClickListener(view -> {
            PagerAdapter adapter = viewPagerGallery.getAdapter();
            if (adapter != null) {
                int currentItem = viewPagerGallery.getCurrentItem();
                int movePosition = currentItem + 1;
                if (movePosition > adapter.getCount())
                    movePosition = 0;
                viewPagerGallery.setCurrentItem(movePosition);
                // The flag is set right after the smooth scroll starts and is read only when the
                // scroll settles, so the move gets the button label.
                wasChangedByButtonPress = true;
            }
        });

        findViewById(R.id.ivGalleryArrowLeft).setOnClickListener(view -> {
            PagerAdapter adapter = viewPagerGallery.getAdapter();
            if (adapter != null) {
                int currentItem = viewPagerGallery.getCurrentItem();
                int movePosition = currentItem - 1;
                // Stepping back from position 0 wraps to the last pager position.
                if (movePosition < 0)
                    movePosition = adapter.getCount() - 1;
                viewPagerGallery.setCurrentItem(movePosition);
                wasChangedByButtonPress = true;
            }
        });
    }

    private void showGalleryGuideDialogIfFirstTime() {
        // The preference is set only when OK is pressed, so the guide reappears on each gallery
        // open until it is acknowledged; isFinishing is checked when the delayed runnable fires,
        // so no dialog is shown for an activity that is already closing.
        if (!Prefs.galleryDialogShown(this)) {
            positionTextview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = DialogBuilder.createOKDialog(getString(R.string.gallery_dialog_message), getString(R.string.gallery_dialog_title), new SerializableOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Prefs.setGalleryDialogShown(GalleryActivity.this, true);
                        }
                    }, GalleryActivity.this);

                    if (!isFinishing())
                        dialog.show();
                }
            }, GALLERY_DIALOG_DELAY);
        }
    }

    private void initialiseGalleryFromStartingIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            extractAdMobIdFromBundle(intent);
            articleState = intent.getParcelableExtra(Extra.ARTICLE_STATE);
            String[] cxenseSegments = intent.getStringArrayExtra(Extra.ARTICLE_CXENSE_SEGMENTS);
            if (cxenseSegments != null)
                cxenseArticleSegments = Arrays.asList(cxenseSegments);

            // The default of -1 means no gallery was requested; nothing past the extras is set up
            // then, and the pager gets no adapter.
            int galleryIndex = intent.getIntExtra(Extra.NEW_MEDIA_GALLERY_INDEX, -1);
            if (galleryIndex >= 0) {
                ImageGallery imageGallery = ArticleExtensionsKt.getImageGalleryAtIndex(article, galleryIndex);
                if (imageGallery != null) {
                    setupMediaGallery(imageGallery);
                } else {
                    showGenericErrorMessageAndExit();
                }
            }

        }
    }

    private void extractAdMobIdFromBundle(Intent intentUrl) {
        adUnitId = intentUrl.getStringExtra(Extra.AD_UNIT_ID);
    }

    private void setupMediaGallery(ImageGallery gallery) {
        galleryItems = new ArrayList<>();
        // Ads are inserted only when both article ad flags allow it, an ad unit id came with the
        // intent, the article id is non-empty and the article is not native.
        boolean isAdEnabled = article.isArticleAdsEnabled()
                && article.isGalleryAdsEnabled()
                && !TextUtils.isEmpty(this.adUnitId)
                && !article.getId().isEmpty()
                && !article.isNative();

        initializeGalleryItemsAndAdapter(gallery.getImages(), GALLERY_DEFAULT_START_POSITION, isAdEnabled);
        initializeCurrentPosition(GALLERY_DEFAULT_START_POSITION);
        setupViewPagerGallery();
        setArrowsVisibility(true);
        showGalleryGuideDialogIfFirstTime();
    }

    /**
     * Builds the pager item list by appending each image, plus an ad numbered from 1 after every
     * image whose 1-based number is a multiple of GALLERY_AD_FREQUENCY. With a frequency of 3,
     * seven images give image 1, 2, 3, ad 1, image 4, 5, 6, ad 2, image 7. totalImages keeps only
     * the image count, and segment lookups start only when at least one ad was added.
     */
    private void initializeGalleryItemsAndAdapter(GalleryItem[] galleryImages,
                                                  int defaultStartPosition,
                                                  boolean isAdEnabled) {
        boolean isAdSet = false;
        int currentAd = GALLERY_DEFAULT_START_POSITION;
        for (int i = 0; i < galleryImages.length; i++) {
            galleryItems.add(galleryImages[i]);

            if (isAdEnabled && (i + 1) % GALLERY_AD_FREQUENCY == 0) {
                if (galleryItems.size() <= defaultStartPosition)
                    defaultStartPosition += 1;
                currentAd += 1;
                galleryItems.add(new GalleryAd(adUnitId,currentAd));
                isAdSet = true;
            }
        }

        totalImages = galleryImages.length;
        GalleryAdapter adapter = new GalleryAdapter(this, galleryItems, this, article);
        viewPagerGallery.setAdapter(adapter);

        if (isAdSet) {
            fetchUserSegments();
            setOrfetchArticleSegments();
        }
    }

    /**
     * Logs a Next event only when the page reached is an image, so landing on an ad is not logged;
     * the button flag is cleared either way.
     */
    private void performTrackNextImageAction(int source, Article article) {
        GalleryItem.ItemType itemType = ((GalleryAdapter) viewPagerGallery.getAdapter()).getItemType(currentPosition);
        if (itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            String label = "";
            if (source == SOURCE_BUTTON) {
                label = "Lightbox - ShowImage - Next (Button)";
            } else {
                label = "Lightbox - ShowImage - Next (Swipe)";
            }
            FirebaseAnalyticsManager.getInstance().trackGalleryEvent(article, articleState,appConfig, label);
        }

        wasChangedByButtonPress = false;
    }

    /**
     * Mirrors the Next tracking: only image pages are logged, and the flag is reset whether or not
     * an event was sent.
     */
    private void performTrackPreviousImageAction(int source, Article article) {
        GalleryItem.ItemType itemType = ((GalleryAdapter) viewPagerGallery.getAdapter()).getItemType(currentPosition);
        if (itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            String label;
            if (source == SOURCE_BUTTON)
                label = "Lightbox - ShowImage - Previous (Button)";
            else
                label = "Lightbox - ShowImage - Previous (Swipe)";
            FirebaseAnalyticsManager.getInstance().trackGalleryEvent(article, articleState, appConfig, label);
        }
        wasChangedByButtonPress = false;
    }


    /**
     * Direction comes from comparing the settled position with the one before the scroll; when
     * they are equal nothing is logged and the button flag is left as it is.
     */
    private void trackNextOrPreviousImageAction() {
        if (currentPosition > previousPosition) {
            int source = !wasChangedByButtonPress ? SOURCE_SWIPE : SOURCE_BUTTON;
            performTrackNextImageAction(source, article);
        } else if (currentPosition < previousPosition) {
            int source = !wasChangedByButtonPress ? SOURCE_SWIPE : SOURCE_BUTTON;
            performTrackPreviousImageAction(source, article);
        }
    }

    /**
     * Shows position, label and total with English digits; a gallery of one image or none hides
     * the counter instead.
     */
    private void updateGalleryPositionText(int position, int totalImages) {
        if (totalImages > 1) {
            position = calculateCurrentIndex(position, totalImages);
            String text = String.format(Locale.ENGLISH, "%d %s %d", position, getString(R.string.label_tips_counter), totalImages);
            positionTextview.setText(text);
        } else {
            positionTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a pager position to a 1-based image number. For a non-native article whose items
     * include an ad, index / 6 is subtracted first, so 7 becomes 6. Then 0 and galleryImages both
     * map to galleryImages, and other values wrap modulo the count: with 5 images and no ads,
     * positions 0, 3, 5 and 6 show 5, 3, 5 and 1.
     */
    private int calculateCurrentIndex(int index, int galleryImages) {
        if (!article.isNative() && containsAds())
            index = index - index / 6;

        if (index != 0 && index != galleryImages)
            return index % galleryImages;
        else
            return galleryImages;
    }

    private boolean containsAds() {
        for (GalleryItem it : galleryItems)
            if (it.getItemType() == GalleryItem.ItemType.AD)
                return true;

        return false;
    }

    /**
     * The starting position, counter and caption are applied before the listener exists, so these
     * first updates do not go through onPageSelected; no listener is added when there are no
     * images.
     */
    private void setupViewPagerGallery() {
        viewPagerGallery.setCurrentItem(currentPosition);
        updateGalleryPositionText(currentPosition, totalImages);
        displayImageCaptionIfValid(currentPosition);
        if (totalImages > 0) {
            viewPagerGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    updateGalleryCounterIfValid(position);
                    displayImageCaptionIfValid(position);
                    GalleryAdapter adapter = (GalleryAdapter) viewPagerGallery.getAdapter();
                    GalleryItem.ItemType itemType = adapter.getItemType(position);
                    if (itemType == GalleryItem.ItemType.AD) {
                        overlays.setVisibility(View.GONE);
                        setArrowsVisibility(true);
                    } else if (adapter.getItemType(previousPosition) == GalleryItem.ItemType.AD) {
                        overlays.setVisibility(View.VISIBLE);
                        setArrowsVisibility(true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Work waits for the idle state so each scroll is handled once after it
                    // settles; previousPosition is assigned last, after any end-position redirect
                    // has moved the pager.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        trackNextOrPreviousImageAction();
                        handleUserReachingLimitsOfGallery();
                        previousPosition = currentPosition;
                    }
                }
            });
        }
    }

    /**
     * Position 0 redirects without animation to count - 2, and the last position redirects to 1.
     * With 6 pager items, settling on 0 moves to 4 and settling on 5 moves to 1.
     */
    private void handleUserReachingLimitsOfGallery() {
        int galleryItemsTotal = viewPagerGallery.getAdapter().getCount();
        if (currentPosition == GALLERY_DEFAULT_START_POSITION) {
            viewPagerGallery.setCurrentItem(galleryItemsTotal - 2, false);
        } else if (currentPosition == galleryItemsTotal - 1) {
            viewPagerGallery.setCurrentItem(1, false);
        }
    }

    private void updateGalleryCounterIfValid(int position) {
        GalleryAdapter galleryAdapter = ((GalleryAdapter) viewPagerGallery.getAdapter());
        GalleryItem.ItemType itemType = galleryAdapter.getItemType(position);
        if (itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            updateGalleryPositionText(currentPosition, totalImages);
        }
    }

    /**
     * The caption is looked up for every page but applied only to images.
     */
    private void displayImageCaptionIfValid(int position) {
        GalleryAdapter galleryAdapter = ((GalleryAdapter) viewPagerGallery.getAdapter());
        GalleryItem.ItemType itemType = galleryAdapter.getItemType(position);
        String caption = ((GalleryAdapter) viewPagerGallery.getAdapter()).getItemCaption(position);
        if (itemType == GalleryItem.ItemType.MEDIA_IMAGE)
            captionTextView.setText(caption);
    }

    @Override
    public void toggleImmersiveMode(boolean hasToToggle) {
        if (hasToToggle) {
            overlays.setVisibility(View.GONE);
            setArrowsVisibility(false);
        } else {
            overlays.setVisibility(View.VISIBLE);
            setArrowsVisibility(true);
        }
    }

    private void fetchUserSegments() {

        // The hasObservers check keeps repeated calls from stacking observers on the same
        // LiveData; each emission is pushed into the current adapter.
        if (!viewModel.getCxenseUserSegments().hasObservers()) {
            viewModel.getCxenseUserSegments().observe(this, list -> {
                PagerAdapter adapter = viewPagerGallery.getAdapter();
                if (adapter instanceof GalleryAdapter) {
                    ((GalleryAdapter) adapter).setCxenseUserSegments(list);
                }
            });
        }

    }

    private void setOrfetchArticleSegments() {
        // Segments passed in the intent are used directly; otherwise they are requested through
        // the view model and set on the adapter when they arrive.
        if (cxenseArticleSegments != null) {
            PagerAdapter adapter = viewPagerGallery.getAdapter();
            if (adapter instanceof GalleryAdapter) {
                ((GalleryAdapter) adapter).cxenseArticleSegments = cxenseArticleSegments;
            }
        } else {
            viewModel.getCxenseArticleSegments(appConfig, article).observe(this, list -> {
                PagerAdapter adapter = viewPagerGallery.getAdapter();
                if (adapter instanceof GalleryAdapter) {
                    ((GalleryAdapter) adapter).cxenseArticleSegments = list;
                }
            });
        }
    }

    private void setArrowsVisibility(boolean shouldShow) {
        // Arrows never show for a gallery of fewer than two images, whatever the caller asks.
        shouldShow = totalImages > 1 && shouldShow;
        navArrows.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * With more than one image the pager starts one past the start position, at 1, away from
     * position 0, which handleUserReachingLimitsOfGallery redirects; previousPosition matches, so
     * the first settle logs nothing.
     */
    private void initializeCurrentPosition(int defaultStartPosition) {
        if (totalImages > 1)
            currentPosition = defaultStartPosition + 1;
        else
            currentPosition = GALLERY_DEFAULT_START_POSITION;
        previousPosition = currentPosition;
    }

    /**
     * Intent extra keys read by initialiseGalleryFromStartingIntent.
     */
    public interface Extra {
        String AD_UNIT_ID = "ad_unit_id";
        String ARTICLE_STATE = "ARTICLE_STATE";
        String NEW_MEDIA_GALLERY_INDEX = "NEW_MEDIA_GALLERY_INDEX";
        String ARTICLE_CXENSE_SEGMENTS = "ARTICLE_CXENSE_SEGMENTS";
    }

}
