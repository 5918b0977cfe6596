/*
 * Supplies ViewPager pages for a gallery of images and ads built from GalleryItem entries. Lists
 * of two or more items are padded with a copy of the last item in front and the first item at the
 * end, so page positions are offsets into that padded list. Image pages load through Picasso and
 * toggle immersive mode on tap. Ad pages are created only after setCxenseUserSegments supplies
 * segments, which triggers a data refresh that rebuilds the pages left empty before. Each page
 * object is its own root view, and destroyItem tears down any ad view in it.
 */
package ie.brisavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutGalleryAdBinding;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutGalleryImageBinding;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cyratra.android.R;

import ie.brisavia.UtilsKt;
import ie.brisavia.interfaze.ImmersiveModeSwitch;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.media.Image;
import ie.brisavia.util.AdUtilsKt;
import ie.brisavia.util.AppUtils;
import ie.brisavia.util.ImageUrlUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.GalleryAd;
import ie.brisavia.util.datastructure.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends PagerAdapter implements OnPhotoTapListener {

    public static final String TAG = "GalleryAdapter";

    private ArrayList<GalleryItem> galleryItems;
    private Context context;
    private ImmersiveModeSwitch immersiveModeSwitch;
    /**
     * Shared by all pages: one tap on any loaded image flips it for the whole gallery.
     */
    private boolean isImmersiveMode;
    /**
     * Null until setCxenseUserSegments runs; while it is null, ad positions get no page.
     */
    private List<String> cxenseUserSegments = null;
    /**
     * Read when each ad page is built, so it must be set before then to be used in targeting.
     */
    public List<String> cxenseArticleSegments = null;
    private Article article;

    //CTORs
    public GalleryAdapter(Context context,
                          ArrayList<GalleryItem> items,
                          ImmersiveModeSwitch immersiveSwitch, Article article) {
        this.context = context;
        this.isImmersiveMode = false;
        this.immersiveModeSwitch = immersiveSwitch;
        this.article = article;

        setupGalleryItems(items);
    }

    private void setupGalleryItems(ArrayList<GalleryItem> items) {
        if ( items.size() > 1 ) {
            createFakeBoundElements(items);
        } else {
            // A single item or an empty list is kept as the given list, without padding.
            galleryItems = items;
        }
    }

    //Creates extra bounds for the gallery elements
    private void createFakeBoundElements(ArrayList<GalleryItem> items) {
        // Example: items A, B, C become C, A, B, C, A, giving a count of 5.
        galleryItems = new ArrayList<>(items.size() + 2);
        galleryItems.add(items.get(items.size() - 1));
        galleryItems.addAll(items);
        galleryItems.add(items.get(0));
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Ad positions built before segments existed returned null, and POSITION_NONE makes
        // notifyDataSetChanged instantiate them again.
        if (object == null) return POSITION_NONE;
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch(galleryItems.get(position).getItemType()){
            case MEDIA_IMAGE: {
                LayoutGalleryImageBinding binding = LayoutGalleryImageBinding.inflate(inflater);
                view = binding.getRoot();
                GalleryItem item = galleryItems.get(position);
                // A MEDIA_IMAGE item that is not an Image gets an empty url and goes through the
                // normal load path.
                String url = item instanceof Image ? ImageUrlUtils.getArticleAndGalleryImageUrl((Image)item, context) : "";
                displayGalleryImage(url, binding);
                break;
            }
            case AD: {
                // Without segments the ad page is skipped and null is returned, to be filled in
                // after setCxenseUserSegments.
                if (cxenseUserSegments != null) {
                    LayoutGalleryAdBinding binding = LayoutGalleryAdBinding.inflate(inflater);
                    view = binding.getRoot();
                    displayGalleryAd((GalleryAd) galleryItems.get(position), binding);
                }
                break;
            }
            default:
                break;
        }

        //Attach the page view if one was created
        if (view != null) {
            container.addView(view);
            // Tagged with its index in the padded list, not the original item list.
            view.setTag(position);
        }
        return view;
    }

    private void displayGalleryImage(String imageUrl, LayoutGalleryImageBinding binding) {
        binding.progress.setVisibility(View.VISIBLE);
        binding.errorLayout.setVisibility(View.GONE);

        Picasso.get()
                .load(imageUrl)
                .fit()
                .centerInside()
                .into(binding.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        binding.progress.setVisibility(View.GONE);
                        binding.errorLayout.setVisibility(View.GONE);

                        // The tap listener is attached only after a successful load, so failed or
                        // still-loading images don't toggle immersive mode.
                        PhotoViewAttacher attacher = new PhotoViewAttacher(binding.imageView);
                        attacher.setOnPhotoTapListener(GalleryAdapter.this);
                    }

                    @Override
                    public void onError(Exception e) {
                        binding.progress.setVisibility(View.GONE);
                        binding.errorLayout.setVisibility(View.VISIBLE);

                        // Retry reuses the same binding and url, resetting the progress and error
                        // views before loading again.
                        binding.btnRetry.setOnClickListener(view -> displayGalleryImage(imageUrl, binding));
                    }
                });
    }

    private void displayGalleryAd(GalleryAd ad, LayoutGalleryAdBinding adBinding) {
        AdManagerAdView galleryAdView = initializeGalleryMPUAd(ad);
        galleryAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Hide the placeholder
                adBinding.composeView.setVisibility(View.GONE);

                // A long press on the ad's first touchable child opens the Mobile Ads debug menu
                // for this ad unit.
                ArrayList<View> childs = galleryAdView.getTouchables();
                if (childs != null && childs.size() > 0) {
                    childs.get(0).setOnLongClickListener(view -> {
                        MobileAds.openDebugMenu(context, galleryAdView.getAdUnitId());
                        return true;
                    });
                }
            }
        });
        // The placeholder is set before the ad view is added and loaded, and it is hidden in
        // onAdLoaded; if loading fails it stays visible.
        UtilsKt.setGalleryAdPlaceholder(adBinding.composeView);
        adBinding.getRoot().addView(galleryAdView);

        AdManagerAdRequest.Builder builder = Utils.createBasePubAdRequest(article);
        // For ad number 3 the keyword is ad_articlerectangle-b3.
        String adKeyword = "ad_articlerectangle-b" + ad.getAdNumber();
        AdUtilsKt.attachTargeting(builder, adKeyword, cxenseUserSegments, cxenseArticleSegments, null, article);
        galleryAdView.loadAd(builder.build());
    }

    @NonNull
    private AdManagerAdView initializeGalleryMPUAd(GalleryAd ad) {
        AdManagerAdView galleryAdView = new AdManagerAdView(context);
        galleryAdView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        galleryAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // In test mode every gallery ad uses the same fixed unit id instead of the item's own.
        if (AppUtils.isInTestMode()) {
            galleryAdView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        } else {
            galleryAdView.setAdUnitId(ad.getAdUnitId());
        }
        galleryAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        return galleryAdView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Null objects come from ad positions that had no page, so there is nothing to remove.
        if (object == null) return;
        ViewGroup page = (ViewGroup) object;
        // Only direct children are checked. The ad view is added straight to the ad page root, so
        // it is found and destroyed here.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof AdManagerAdView) {
                ((AdManagerAdView) page.getChildAt(i)).destroy();
            }
        }
        container.removeView(page);
    }


    //Getters + PhotoView callback / handler
    public GalleryItem.ItemType getItemType(int position){
        // Positions index the padded list; an index outside it throws, and a null entry reports
        // NO_TYPE.
        GalleryItem galleryItem = galleryItems.get(position);
        return galleryItem != null ? galleryItem.getItemType() :
                GalleryItem.ItemType.NO_TYPE;
    }

    public String getItemCaption(int position){
        GalleryItem item = galleryItems.get(position);
        // Non-image items, such as ads, have an empty caption.
        return item instanceof Image ? ((Image)item).getCaption() : "";
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {

        isImmersiveMode = !isImmersiveMode;

        immersiveModeSwitch.toggleImmersiveMode(isImmersiveMode);
    }

    public void setCxenseUserSegments(List<String> cxenseUserSegments) {
        this.cxenseUserSegments = cxenseUserSegments;
        // Refreshes the pager so ad pages skipped earlier are instantiated with the new segments.
        notifyDataSetChanged();
    }
}
