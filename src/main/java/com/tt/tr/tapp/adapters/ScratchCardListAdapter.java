/*
 * Shows a user's scratch cards in a RecyclerView, choosing one of five card layouts from each
 * card's scType string. getItemViewType maps the scType to a view-type constant, and
 * onCreateViewHolder inflates the matching layout into its holder class. onBindViewHolder picks
 * its branch by the holder's class and fills the offer text, message, image and the unscratched
 * cover. It then wires a click that reports the card back through the listener supplied by the
 * rewards screen. Unrecognised or null cards fall back to a placeholder row that is left unbound,
 * and every image load uses one drawable as both placeholder and error image.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.RecyclerEmptyChild;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.model.scratch.ScratchCard;
import com.tt.tr.tapp.model.scratch.UserScratchCards;
import com.tt.tr.tapp.ui.activities.MyRewardsActivity;

/**
 * This class represents a set of Scratch Card records in a list format.
 * With Scratch Cards, the displayed layout is dependent upon the {@code scType} of every Card.
 */
public class ScratchCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Represents a unique TAG for the ScratchCardListAdapter name
     */
    private static final String TAG = "ScratchCardListAdapter";

    /**
     * Represents the row type for an empty scratch card
     */
    private final int VIEW_SCRATCH_EMPTY = 1;
    /**
     * Represents the row type for a coupon scratch card
     */
    private final int VIEW_SCRATCH_COUPON = 2;
    /**
     * Represents the row type for a cashback reward scratch card
     */
    private final int VIEW_SCRATCH_REWARDS = 3;
    /**
     * Represents the row type for a goodies scratch card
     */
    private final int VIEW_SCRATCH_ITEM_CASHBACK = 4;
    /**
     * Represents the row type for an offer scratch card
     */
    private final int VIEW_SCRATCH_OFFER = 5;

    // Fields for the adapter
    private Context mContext;
    /**
     * Backing data read live by every count, type and bind call; changes to its scratchCardList
     * need a matching notify call on this adapter to keep the rows in step.
     */
    private UserScratchCards itemList;
    /**
     * Receives the card, its current adapter position and its scType when a row of one of the five
     * card types is tapped.
     */
    private MyRewardsActivity.OnItemClickListener listener;

    public  ScratchCardListAdapter (@NonNull Context context,
                                    @NonNull UserScratchCards scratchCards,
                                    @NonNull MyRewardsActivity.OnItemClickListener itemListener){
        this.mContext = context;
        this.itemList = scratchCards;
        this.listener = itemListener;
    }

    @Override
    public int getItemViewType(int position){
        // A null entry skips the switch and falls through to the default type.
        if (itemList.scratchCardList.get(position)!=null){
            // Example: "CASHBACK" maps to VIEW_SCRATCH_REWARDS (3), which onCreateViewHolder turns
            // into scratch_reward_card. "GOODIES" maps to VIEW_SCRATCH_ITEM_CASHBACK (4) and
            // scratch_cashback_card. The match is exact and case-sensitive, so "coupon" is not
            // treated as a coupon card.
            switch (itemList.scratchCardList.get(position).scType){
                case "EMPTY":
                    return VIEW_SCRATCH_EMPTY;
                case "COUPON":
                    return VIEW_SCRATCH_COUPON;
                case "CASHBACK":
                    return VIEW_SCRATCH_REWARDS;
                case "GOODIES":
                    return VIEW_SCRATCH_ITEM_CASHBACK;
                case "OFFERS":
                    return VIEW_SCRATCH_OFFER;
            }
        }
        // The base adapter returns 0 here, which matches none of the constants 1 to 5, so such
        // rows take the default branch in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rewardView;

        // Each case pairs a layout with the holder whose findViewById calls expect that layout's
        // ids. onBindViewHolder later chooses its branch by that holder class, not by viewType.
        switch (viewType) {

            // EMPTY cards get a layout and holder of their own, separate from the placeholder used
            // for unknown types.
            case VIEW_SCRATCH_EMPTY:
                // inflate the main list layout
                rewardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scratch_empty_card, parent, false);

                // return the view holder which contains the list:-
                return new ScratchCardEmptyHolder(rewardView);

            case VIEW_SCRATCH_COUPON:
                // inflate the main list layout
                rewardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scratch_coupon_card, parent, false);

                // return the view holder which contains the list:-
                return new ScratchCardCouponHolder(rewardView);

            case VIEW_SCRATCH_REWARDS:
                // inflate the main list layout
                rewardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scratch_reward_card, parent, false);

                // return the view holder which contains the list:-
                return new ScratchCardRewardsHolder(rewardView);

            case VIEW_SCRATCH_ITEM_CASHBACK:
                // inflate the main list layout
                rewardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scratch_cashback_card, parent, false);

                // return the view holder which contains the list:-
                return new ScratchCardItemCashbackHolder(rewardView);

            case VIEW_SCRATCH_OFFER:
                // inflate the main list layout
                rewardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scratch_offer_card, parent, false);

                // return the view holder which contains the list:-
                return new ScratchCardOfferHolder(rewardView);

            // RecyclerEmptyChild matches none of the instanceof checks in onBindViewHolder, so
            // this row is inflated but never filled or made clickable.
            default:
                // if any other view type is displayed for some error the this is returned
                // bind the empty child
                View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_empty_child, parent, false);
                return new RecyclerEmptyChild(base);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // setting up default glide options
        RequestOptions glideOptions = new RequestOptions();
        glideOptions.placeholder(R.drawable.load_error);
        glideOptions.error(R.drawable.load_error);


        // binding the data on its view with respect to view type
        if (holder instanceof ScratchCardEmptyHolder) {

            final  ScratchCardEmptyHolder scratchCardEmptyHolder = (ScratchCardEmptyHolder) holder;
            // The item is captured as final so the click listener below reports the card that was
            // bound to this holder.
            final  ScratchCard item = itemList.scratchCardList.get(scratchCardEmptyHolder.getAdapterPosition());

            // sImage covers the card until it is scratched. Because holders are recycled, both
            // branches set visibility explicitly, so a reused row never keeps a previous card's
            // cover state.
            if (!item.isScratched){
                scratchCardEmptyHolder.sImage.setVisibility(View.VISIBLE);
            } else {
                scratchCardEmptyHolder.sImage.setVisibility(View.GONE);
            }

            scratchCardEmptyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time, so it reflects any moves since
                    // binding, while the item stays the one captured when bound.
                    listener.onItemClick(item, scratchCardEmptyHolder.getAdapterPosition(),item.scType);
                }
            });

        } else if(holder instanceof ScratchCardCouponHolder){

            final  ScratchCardCouponHolder scratchCardCouponHolder = (ScratchCardCouponHolder) holder;
            final  ScratchCard item = itemList.scratchCardList.get(scratchCardCouponHolder.getAdapterPosition());

            // setting the data to their respective view
            scratchCardCouponHolder.scCouponText.setText(new StringBuilder().append(item.scMetaData.scOffer));
            scratchCardCouponHolder.scCouponMsg.setText(new StringBuilder().append(item.scMetaData.scMessage));

            // loading image to their imageview
            if((item.scMetaData.scImage.isEmpty()) ||
                    (item.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX)) ||
                    (item.scMetaData.scImage.startsWith("default"))){
                // Loading the drawable through Glide rather than setImageResource also clears any
                // earlier Glide request still pending on this recycled ImageView.
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(R.drawable.load_error)
                        .into(scratchCardCouponHolder.scImage);
            } else {
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(item.scMetaData.scImage)
                        .into(scratchCardCouponHolder.scImage);
            }


            if (!item.isScratched){
                scratchCardCouponHolder.sImage.setVisibility(View.VISIBLE);
            } else {
                scratchCardCouponHolder.sImage.setVisibility(View.GONE);
            }


            scratchCardCouponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, scratchCardCouponHolder.getAdapterPosition(),item.scType);
                }
            });

        } else if(holder instanceof ScratchCardRewardsHolder){

            // Branch for scType "CASHBACK" cards. It uses the same steps as the coupon branch,
            // applied to the reward layout's text views.
            final  ScratchCardRewardsHolder scratchCardRewardsHolder = (ScratchCardRewardsHolder) holder;
            final  ScratchCard item = itemList.scratchCardList.get(scratchCardRewardsHolder.getAdapterPosition());

            // setting the data to their respective view
            scratchCardRewardsHolder.scRewardsText.setText(new StringBuilder().append(item.scMetaData.scOffer));
            scratchCardRewardsHolder.scRewardsMsg.setText(new StringBuilder().append(item.scMetaData.scMessage));

            // loading image to their imageview
            if((item.scMetaData.scImage.isEmpty()) ||
                    (item.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX)) ||
                    (item.scMetaData.scImage.startsWith("default"))){
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(R.drawable.load_error)
                        .into(scratchCardRewardsHolder.scImage);
            } else {
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(item.scMetaData.scImage)
                        .into(scratchCardRewardsHolder.scImage);
            }

            if (!item.isScratched){
                scratchCardRewardsHolder.sImage.setVisibility(View.VISIBLE);
            } else {
                scratchCardRewardsHolder.sImage.setVisibility(View.GONE);
            }

            scratchCardRewardsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, scratchCardRewardsHolder.getAdapterPosition(),item.scType);
                }
            });

        } else if(holder instanceof ScratchCardItemCashbackHolder){

            // Branch for scType "GOODIES" cards, filling the item-cashback text views with the
            // same offer, message, image and cover rules.
            final  ScratchCardItemCashbackHolder scratchCardItemCashbackHolder = (ScratchCardItemCashbackHolder) holder;
            final  ScratchCard item = itemList.scratchCardList.get(scratchCardItemCashbackHolder.getAdapterPosition());

            // setting the data to their respective view
            scratchCardItemCashbackHolder.scCashbackText.setText(new StringBuilder().append(item.scMetaData.scOffer));
            scratchCardItemCashbackHolder.scCashbackMsg.setText(new StringBuilder().append(item.scMetaData.scMessage));

            // loading image to their image-view
            if((item.scMetaData.scImage.isEmpty()) ||
                    (item.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX)) ||
                    (item.scMetaData.scImage.startsWith("default"))){
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(R.drawable.load_error)
                        .into(scratchCardItemCashbackHolder.scImage);
            } else {
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(item.scMetaData.scImage)
                        .into(scratchCardItemCashbackHolder.scImage);
            }

            if (!item.isScratched){
                scratchCardItemCashbackHolder.sImage.setVisibility(View.VISIBLE);
            } else {
                scratchCardItemCashbackHolder.sImage.setVisibility(View.GONE);
            }

            scratchCardItemCashbackHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, scratchCardItemCashbackHolder.getAdapterPosition(),item.scType);
                }
            });

        } else if(holder instanceof ScratchCardOfferHolder){

            final  ScratchCardOfferHolder scratchCardOfferHolder = (ScratchCardOfferHolder) holder;
            final  ScratchCard item = itemList.scratchCardList.get(scratchCardOfferHolder.getAdapterPosition());

            // setting the data to their respective view
            scratchCardOfferHolder.scOfferText.setText(new StringBuilder().append(item.scMetaData.scOffer));
            // Unlike the other cards, the offer card's second line shows the expiry instead of
            // scMessage: "Expires In : " followed by expiresIn.
            scratchCardOfferHolder.scOffersMsg.setText(new StringBuilder().append("Expires In : ").append(item.expiresIn));

            // loading image to their imageview
            if((item.scMetaData.scImage.isEmpty()) ||
                    (item.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX)) ||
                    (item.scMetaData.scImage.startsWith("default"))){
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(R.drawable.load_error)
                        .into(scratchCardOfferHolder.scImage);
            } else {
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(glideOptions)
                        .load(item.scMetaData.scImage)
                        .into(scratchCardOfferHolder.scImage);
            }

            if (!item.isScratched){
                scratchCardOfferHolder.sImage.setVisibility(View.VISIBLE);
            } else {
                scratchCardOfferHolder.sImage.setVisibility(View.GONE);
            }

            scratchCardOfferHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, scratchCardOfferHolder.getAdapterPosition(),item.scType);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, null ones included; those rows get the unbound placeholder.
        return itemList.scratchCardList.size();
    }

    /**
     * This class defines the list item for the Scratch Card detail
     */
    class ScratchCardCouponHolder extends RecyclerView.ViewHolder{

        AppCompatTextView scCouponText, scCouponMsg;
        /**
         * scImage shows the card's reward image, and sImage is the cover whose visibility follows
         * isScratched. The coupon, reward, cashback and offer layouts all use these two ids.
         */
        AppCompatImageView scImage, sImage;

        ScratchCardCouponHolder(View itemView){
            super(itemView);

            // These text ids belong to scratch_coupon_card, the layout inflated for COUPON cards.
            scCouponText = itemView.findViewById(R.id.coupon_won_text);
            scCouponMsg = itemView.findViewById(R.id.coupon_won_msg);
            scImage = itemView.findViewById(R.id.scImage);
            sImage = itemView.findViewById(R.id.sImage);
        }
    }

    /**
     * This class defines the list item for the Scratch Card detail
     */
    class ScratchCardRewardsHolder extends RecyclerView.ViewHolder{

        AppCompatTextView scRewardsText, scRewardsMsg;
        AppCompatImageView scImage, sImage;

        ScratchCardRewardsHolder(View itemView){
            super(itemView);

            // These text ids belong to scratch_reward_card, the layout inflated for CASHBACK
            // cards.
            scRewardsText = itemView.findViewById(R.id.reward_won_text);
            scRewardsMsg = itemView.findViewById(R.id.reward_won_msg);
            scImage = itemView.findViewById(R.id.scImage);
            sImage = itemView.findViewById(R.id.sImage);
        }
    }

    /**
     * This class defines the list item for the Scratch Card detail
     */
    class ScratchCardItemCashbackHolder extends RecyclerView.ViewHolder{

        AppCompatTextView scCashbackText, scCashbackMsg;
        AppCompatImageView scImage, sImage;

        ScratchCardItemCashbackHolder(View itemView){
            super(itemView);

            // These text ids belong to scratch_cashback_card, the layout inflated for GOODIES
            // cards.
            scCashbackText = itemView.findViewById(R.id.item_cashback_won_text);
            scCashbackMsg = itemView.findViewById(R.id.item_cashback_won_msg);
            scImage = itemView.findViewById(R.id.scImage);
            sImage = itemView.findViewById(R.id.sImage);
        }
    }

    /**
     * This class defines the list item for the Scratch Card detail
     */
    class ScratchCardOfferHolder extends RecyclerView.ViewHolder{

        AppCompatTextView scOfferText, scOffersMsg;
        AppCompatImageView scImage, sImage;

        ScratchCardOfferHolder(View itemView){
            super(itemView);

            // These text ids belong to scratch_offer_card, the layout inflated for OFFERS cards.
            scOfferText = itemView.findViewById(R.id.offer_won_text);
            scOffersMsg = itemView.findViewById(R.id.offer_won_msg);
            scImage = itemView.findViewById(R.id.scImage);
            sImage = itemView.findViewById(R.id.sImage);
        }
    }

    /**
     * This class defines the list item for the Scratch Card detail
     */
    class ScratchCardEmptyHolder extends RecyclerView.ViewHolder{
        AppCompatImageView sImage;

        ScratchCardEmptyHolder(View itemView){
            super(itemView);

            // The empty card layout has only the cover image, so an EMPTY card shows just this
            // cover and still reports taps.
            sImage = itemView.findViewById(R.id.sImage);
        }
    }
}
