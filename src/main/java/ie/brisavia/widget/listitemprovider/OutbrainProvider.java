/*
 * Supplies a RecyclerView row that shows one Outbrain recommendation. On the first bind the
 * provider asks OutbrainManager for a recommendation through its own listener. When onReady
 * delivers one, the provider stores it and calls the inherited callUpdateListener, and later binds
 * fill the holder's title, thumbnail, byline and disclosure icon from it. Until a recommendation
 * with content exists, the holder stays hidden and shows a placeholder. remove() unregisters the
 * listener and drops the manager, so no further request is made. Clicks on the holder's three
 * click areas go to an OutbrainClickListener set on that holder.
 */
package ie.brisavia.widget.listitemprovider;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;
import com.squareup.picasso.Picasso;

import ie.brisavia.manager.OutbrainManager;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.util.HtmlUtils;
import ie.brisavia.util.Logger;
import ie.brisavia.widget.OnSingleClickListener;

public class OutbrainProvider extends ListItemProvider {

    private static String OUTBRAIN_LOG_TAG = "Outbrain";

    private OutbrainManager mManager;
    /**
     * The byline prefix is read from resources on first use, then reused for every bind of this
     * provider.
     */
    private String mOutbrainByLabel = null;
    private OutbrainManager.OutbrainListener mOutbrainListener = null;
    /**
     * Set once the request is sent and never cleared, so later binds do not retry a failed or
     * unanswered request.
     */
    private boolean mRecommendationRequested = false;
    private OBRecommendation obRecommendation;

    public OutbrainProvider(Provider provider, OutbrainManager manager, Section screenSection) {
        super(provider, screenSection);
        this.mManager = manager;

        mOutbrainListener = new OutbrainManager.OutbrainListener() {
            @Override
            public void onReady(OBRecommendation obRecommendation, OBRequest obRequest) {
                // Inside the anonymous listener, this refers to the listener itself, so the logged
                // hash identifies the listener object rather than the provider.
                Logger.getInstance().debug(OUTBRAIN_LOG_TAG, "Provider " + this.hashCode() +
                        " got new  OBRecommendation");

                OutbrainProvider.this.obRecommendation = obRecommendation;
                OutbrainProvider.this.callUpdateListener();
            }

            // A failure stores nothing, so obRecommendation keeps its old value. With the request
            // flag already set, no new request follows.
            @Override
            public void onFailed() {

            }
        };
    }


    /**
     * This runs on every bind. The requested flag makes it send at most one request per
     * provider.
     */
    private void fetchRecommendation() {
        // After remove() the manager and listener are null, so a later bind sends no request.
        if (mManager != null && mOutbrainListener != null && !mRecommendationRequested) {
            mManager.getRecommendation(mOutbrainListener);
            // the recommendation is requested only once
            mRecommendationRequested = true;
        }
    }

    /**
     * Cleans up only when both references are still set, so a second call does nothing here beyond
     * super.remove().
     */
    @Override
    public void remove() {
        super.remove();
        if(mManager != null && mOutbrainListener != null) {
            mManager.removeListener(mOutbrainListener);
            this.mManager = null;
            mOutbrainListener = null;
        }
    }

    public OBRecommendation getOutbrainRecommendation() {
        return obRecommendation;
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Called on every bind; only the first call reaches the manager.
        fetchRecommendation();

        OutBrainArticleViewHolder outbrainViewHolder = (OutBrainArticleViewHolder) holder;

        // With no recommendation yet, the holder shows its placeholder. Its other views keep
        // whatever an earlier binding left in them.
        if (obRecommendation == null) {
            outbrainViewHolder.setHidden(true);
        } else {
            // Empty content also hides the row, but the remaining fields except the disclosure icon
            // are still filled in.
            outbrainViewHolder.setHidden(obRecommendation.getContent().isEmpty());

            // Set recommendation content as title
            outbrainViewHolder.tvOutBrainArticleTitle.setText(
                    Html.fromHtml(HtmlUtils.replaceNewLines(obRecommendation.getContent()))
            );

            // Set recommendation thumbnail image
            displayOutBrainThumbnailImage(outbrainViewHolder,
                    obRecommendation.getThumbnail() != null ? obRecommendation.getThumbnail().getUrl() : "");

            // Set byline label with the name of the recommendation source
            displayOutBrainBylineLabel(outbrainViewHolder, obRecommendation.getSourceName());

            // Set disclosure icon
            if (!obRecommendation.getContent().isEmpty()) {
                // setHidden(false) has just made the icon VISIBLE, so this call is what hides it
                // again unless the recommendation is paid and asks for disclosure.
                displayOutBrainAdChoiceImage(outbrainViewHolder, obRecommendation);
            }

            // Registers the item for Outbrain viewability tracking
            Outbrain.configureViewabilityPerListingFor(outbrainViewHolder.obFrameLayout, obRecommendation);

        }
    }

    /**
     * An empty or null URL loads the placeholder drawable instead. A new into() on the same
     * ImageView also replaces any load still pending from an earlier binding.
     */
    private void displayOutBrainThumbnailImage(OutBrainArticleViewHolder viewHolder, String thumbnailUrl) {
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Picasso.get()
                    .load(Uri.parse(thumbnailUrl))
                    .placeholder(R.drawable.thumbnail_placeholder_icon)
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(viewHolder.ivOutBrainArticleThumbnail);
        } else {
            Picasso.get()
                    .load(R.drawable.thumbnail_placeholder_icon)
                    .into(viewHolder.ivOutBrainArticleThumbnail);
        }
    }

    private void displayOutBrainAdChoiceImage(OutBrainArticleViewHolder viewHolder, OBRecommendation recommendation) {
        // Both conditions must hold. The icon URL comes from the recommendation's disclosure
        // object and is loaded only in this case.
        if (recommendation.isPaid() && recommendation.shouldDisplayDisclosureIcon()) {
            viewHolder.ivOutbrainAdChoice.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(recommendation.getDisclosure().getIconUrl())
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(viewHolder.ivOutbrainAdChoice);
        } else {
            // Hide the ad choices icon unless it's a paid recommendation that should show it
            viewHolder.ivOutbrainAdChoice.setVisibility(View.GONE);
        }
    }

    /**
     * The label and source name are joined with a space and parsed as HTML, so markup in either is
     * rendered rather than shown as text.
     */
    private void displayOutBrainBylineLabel(OutBrainArticleViewHolder viewHolder, String sourceName) {
        if (mOutbrainByLabel == null) {
            mOutbrainByLabel = viewHolder.itemView.getContext().getString(R.string.label_outbrain_by);
        }
        viewHolder.tvOutBrainArticleByline.setText(Html.fromHtml(mOutbrainByLabel + " " +
                sourceName));
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_OUTBRAIN;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        // attachToRoot is false because RecyclerView attaches the row itself. The holder starts
        // hidden, so an unbound row shows only the placeholder.
        return (layoutInflater, viewGroup) -> {
            View viewHolderWrapper = layoutInflater.inflate(R.layout.layout_outbrain_list_item,
                    viewGroup, false);

            OutBrainArticleViewHolder viewHolder = new OutBrainArticleViewHolder(viewHolderWrapper);
            viewHolder.setHidden(true);

            return viewHolder;
        };

    }

    public static class OutBrainArticleViewHolder extends RecyclerView.ViewHolder {
        TextView tvOutBrainArticleTitle;
        ViewGroup layoutArticleListItem;
        ImageView ivOutBrainArticleThumbnail;
        ImageView ivOutBrainLogo;
        TextView tvOutBrainArticleByline;
        ImageView ivPlaceholder;
        TextView tvRecommendedToYou;
        ImageView ivOutbrainAdChoice;
        LinearLayout outbrainLogoGroup;
        int hiddenBackgroundColor;
        int visibleBackgroundColor;
        OBFrameLayout obFrameLayout;

        OutbrainClickListener mOutbrainClickListener = null;

        /**
         * The inflated root must be an OBFrameLayout or this cast throws; that root is the view
         * registered for viewability tracking. Both background colours are resolved once, so
         * setHidden can swap them without looking up resources again.
         */
        OutBrainArticleViewHolder(View view) {
            super(view);

            obFrameLayout = (OBFrameLayout)view;
            tvOutBrainArticleTitle = view.findViewById(R.id.textView_itemTitle);
            tvOutBrainArticleByline = view.findViewById(R.id.textView_sponsored_by);
            layoutArticleListItem = view.findViewById(R.id.layout_articleListItem);
            ivOutBrainArticleThumbnail = view.findViewById(R.id.imageView_thumbnail);
            ivOutBrainLogo = view.findViewById(R.id.imageView_outbrainLogo);
            ivPlaceholder = view.findViewById(R.id.imageView_placeholder);
            tvRecommendedToYou = view.findViewById(R.id.textView_outbrainRecommendedToYou);
            ivOutbrainAdChoice = view.findViewById(R.id.imageView_outbrain_disclosure);
            hiddenBackgroundColor = ContextCompat.getColor(view.getContext(), R.color.white_d8);
            visibleBackgroundColor = ContextCompat.getColor(view.getContext(), R.color.outbrain_background);
            outbrainLogoGroup = view.findViewById(R.id.llOutbrainClickableGroup);

            setupClickListeners();
        }

        /**
         * Each listener checks mOutbrainClickListener at click time, so it can be set after
         * construction or changed later; with none set, clicks do nothing.
         */
        private void setupClickListeners() {
           ivOutbrainAdChoice.setOnClickListener(new OnSingleClickListener() {
               @Override
               public void onSingleClick(View v) {
                   if(mOutbrainClickListener != null) {
                       mOutbrainClickListener.onAdChoiceClick(v);
                   }
               }
           });

            outbrainLogoGroup.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mOutbrainClickListener != null) {
                        mOutbrainClickListener.onLogoClick(v);
                    }
                }
            });

            layoutArticleListItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(mOutbrainClickListener != null) {
                        mOutbrainClickListener.onArticleClick(v);
                    }
                }
            });
        }

        /**
         * When hidden, only the placeholder shows over hiddenBackgroundColor. Text and images turn
         * INVISIBLE so the row keeps its size, while the disclosure icon becomes GONE. Showing
         * reverses each of these, which makes the disclosure icon VISIBLE until updateViewHolder
         * narrows it.
         */
        public void setHidden(Boolean hidden) {
            ivPlaceholder.setVisibility(hidden? View.VISIBLE : View.INVISIBLE);
            tvOutBrainArticleByline.setVisibility(hidden? View.INVISIBLE : View.VISIBLE);
            tvRecommendedToYou.setVisibility(hidden? View.INVISIBLE : View.VISIBLE);
            tvOutBrainArticleTitle.setVisibility(hidden? View.INVISIBLE : View.VISIBLE);
            ivOutBrainArticleThumbnail.setVisibility(hidden?  View.INVISIBLE : View.VISIBLE);
            ivOutBrainLogo.setVisibility(hidden? View.INVISIBLE : View.VISIBLE);
            layoutArticleListItem.setBackgroundColor(hidden? hiddenBackgroundColor : visibleBackgroundColor);
            ivOutbrainAdChoice.setVisibility(hidden? View.GONE : View.VISIBLE);
            outbrainLogoGroup.setVisibility(hidden ?View.INVISIBLE : View.VISIBLE);
        }

        public void setOutbrainClickListener(OutbrainClickListener listener) {
            mOutbrainClickListener = listener;
        }

        /**
         * One callback per clickable area: the disclosure icon, the article body and the logo
         * group. Each callback receives the clicked view.
         */
        public interface OutbrainClickListener {
            void onAdChoiceClick(View view);
            void onArticleClick(View view);
            void onLogoClick(View view);
        }
    }
}
