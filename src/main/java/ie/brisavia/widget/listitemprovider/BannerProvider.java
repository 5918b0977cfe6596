/*
 * Supplies a banner row for a RecyclerView list. The provider keeps one banner model, the screen
 * section's colour and name, and all sections, and passes them to a BannerViewHolder on every
 * bind. The holder builds its view in code, then on each bind sets the background colour, loads
 * the phone image with Picasso and installs a click listener. That listener routes a click to an
 * article, a section or a plain link, based on the site URL.
 */
package ie.brisavia.widget.listitemprovider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.R;
import com.squareup.picasso.Picasso;

import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.BannerProviderModel;
import ie.brisavia.util.UrlUtilsKt;

import java.util.ArrayList;

public class BannerProvider extends ListItemProvider {

    private BannerProviderModel mBannerProviderModel;
    private String mCurrentSection;
    private ArrayList<Section> mSections;
    private int mCurrentSectionColor;

    public BannerProvider(BannerProviderModel bannerProviderModel,
                          ArrayList<Section> sections, Section screenSection) {
        super(bannerProviderModel, screenSection);

        this.mBannerProviderModel = bannerProviderModel;
        this.mSections = sections;
        mCurrentSectionColor = screenSection.getCategoryHexColor();
        mCurrentSection = screenSection.getCategoryName();
    }

    /**
     * Assumes the holder came from this provider's builder; any other holder type makes the cast
     * throw ClassCastException.
     */
    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
        bannerViewHolder.bind(mBannerProviderModel, mSections, mCurrentSectionColor,
                mCurrentSection);
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_BANNER;
    }

    /**
     * The viewGroup argument is not used; each holder gets a new LinearLayout made from the
     * inflater's context, and the holder constructor fills it.
     */
    @Override
    public ViewHolderBuilder getViewHolderBuilder() {

        return (inflater, viewGroup) -> {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            return new BannerViewHolder(layout);
        };
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mParentLayout;
        private BannerProviderModel mBannerProviderModel;
        private ImageView imageViewSectionBanner;
        private String currentSection;
        private ArrayList<Section> sections;
        private int currentSectionColor;
        private BannerClickHandler mBannerClickHandler = null;

        /**
         * White is only the starting background; bind replaces it when the model has a full colour
         * triple. The layout must be inflated before the view lookup, or the banner ImageView
         * reference would be null.
         */
        public BannerViewHolder(@NonNull LinearLayout parent) {
            super(parent);

            mParentLayout = parent;
            mParentLayout.setOrientation(LinearLayout.VERTICAL);
            mParentLayout.setGravity(Gravity.CENTER_VERTICAL);
            mParentLayout.setBackgroundColor(ContextCompat.getColor(mParentLayout.getContext(),
                    R.color.white));

            inflateBannerViewLayout();
            getUIComponentReferences();
        }

        private void inflateBannerViewLayout() {
            LayoutInflater inflater = (LayoutInflater) mParentLayout.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is true, so the inflated views become children of mParentLayout and
            // findViewById on it can find them.
            inflater.inflate(com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R.layout.layout_section_banner, mParentLayout, true);
        }

        private void getUIComponentReferences() {
            imageViewSectionBanner = mParentLayout.findViewById(com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R.id.imageView_sectionBanner);
        }

        /**
         * The fields are stored first because all three setup steps read them. The click listener
         * reads them again at click time, so a recycled holder acts on its latest binding.
         */
        public void bind(BannerProviderModel bannerProviderModel,
                         ArrayList<Section> sections,
                         int currentSectionColor,
                         String currentSection) {
            mBannerProviderModel = bannerProviderModel;
            this.sections = sections;
            this.currentSection = currentSection;
            this.currentSectionColor = currentSectionColor;

            setupBannerBackgroundColor();
            displayBannerImage();
            setupBannerClickListener();
        }

        private void setupBannerClickListener() {

            // An article id taken from the site URL wins. Otherwise a section id matched against
            // the sections list is used, and failing that the raw URL goes out as a plain link.
            // With no handler set, a click does nothing.
            imageViewSectionBanner.setOnClickListener(view -> {
                if ((mBannerClickHandler != null)) {
                    String id = UrlUtilsKt.extractArticleId(
                            mBannerProviderModel.getSiteUrl());
                    if (!id.isEmpty()) {
                        mBannerClickHandler.onMarketingTileArticleClick(id, mBannerProviderModel.getSiteUrl(),
                                currentSectionColor, currentSection);
                    } else {
                        String sectionUrl = UrlUtilsKt.getSectionIdFromUrlIfSectionExists(
                                mBannerProviderModel.getSiteUrl(), sections
                        );
                        if (!TextUtils.isEmpty(sectionUrl)) {
                            mBannerClickHandler.onMarketingTileSectionClick(sectionUrl, mBannerProviderModel.getSiteUrl());
                        } else {
                            mBannerClickHandler.onMarketingTileLinkClick(mBannerProviderModel.getSiteUrl());
                        }
                    }
                }
            });
        }

        /**
         * Entries 0, 1 and 2 are red, green and blue; {255, 0, 0} gives opaque red, 0xFFFF0000. If
         * reading them throws, both views keep their previous colour, which on a recycled holder
         * may be the last banner's.
         */
        private void setupBannerBackgroundColor() {
            try {
                mParentLayout.setBackgroundColor(Color.rgb(mBannerProviderModel.getBackground()[0],
                        mBannerProviderModel.getBackground()[1],
                        mBannerProviderModel.getBackground()[2]));

                imageViewSectionBanner.setBackgroundColor(Color.rgb(
                        mBannerProviderModel.getBackground()[0],
                        mBannerProviderModel.getBackground()[1],
                        mBannerProviderModel.getBackground()[2]));
            } catch (Exception e) {
                // background colour missing or incomplete
            }

        }

        /**
         * With no image URL, any pending Picasso load into this recycled view is cancelled and the
         * image is cleared, so an earlier banner's picture neither stays nor arrives late.
         */
        private void displayBannerImage() {
            if (!TextUtils.isEmpty(mBannerProviderModel.getPhoneImage())) {
                Picasso.get()
                        .load(Uri.parse(mBannerProviderModel.getPhoneImage()))
                        .fit()
                        .centerInside()
                        .noFade()
                        .into(imageViewSectionBanner);
            } else {
                Picasso.get().cancelRequest(imageViewSectionBanner);
                imageViewSectionBanner.setImageDrawable(null);
            }
        }

        /**
         * May be set before or after bind, because the listener checks the handler only when a
         * click happens.
         */
        public void setBannerClickHandler(BannerClickHandler clickHandler) {
            mBannerClickHandler = clickHandler;
        }

        public interface BannerClickHandler {
            void onMarketingTileArticleClick(String articleId, String siteUrl, int sectionColor,
                                             String sectionName);

            void onMarketingTileLinkClick(String url);

            void onMarketingTileSectionClick(String sectionUrl, String siteUrl);
        }
    }
}
