/*
 * Shows one scratch card full screen: the card model, its position and a type string arrive as
 * fragment arguments, the type picks a layout that is filled with the card's image and texts, and
 * a ScratchCard overlay is laid on top. Once more than 20% of the overlay has been scratched away,
 * the overlay is hidden, the offer is toasted, and the host activity is told through
 * OnCardScratchListener with the card, true and its position. onCreate must read the arguments and
 * onCreateView must find scView and closeScratch before onViewCreated builds the card and wires
 * the close button.
 */
package com.tt.tr.tapp.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.views.ScratchCard;

public class ScratcherFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; renaming one side only makes that argument
     * read back as null or 0.
     */
    private static final String ARG_SCRATCH_CARD_ITEM = "scratchCardItem";
    private static final String ARG_POSITION = "position";
    private static final String ARG_SC_TYPE = "scType";

    /**
     * Card model, written fully qualified because the imported view class has the same simple
     * name; it supplies the image, offer, message and expiry, and is handed back unchanged to the
     * listener.
     */
    private com.tt.tr.tapp.model.scratch.ScratchCard scratchCard;
    /**
     * Echoed to the listener so the host can tell which card was scratched.
     */
    private int position;
    /**
     * Picks the card layout; it is matched case-insensitively against EMPTY, COUPON, CASHBACK,
     * GOODIES and OFFERS.
     */
    private String scType;

    private RelativeLayout scView;
    /**
     * Scratch overlay inside the inflated card; it is assigned in onViewCreated before
     * handleListeners and scratch use it.
     */
    private ScratchCard mScratchCard;
    private AppCompatImageView closeScratch;

    /**
     * Host activity set in onAttach and cleared in onDetach, so onFinished checks it for null.
     */
    private OnCardScratchListener mListener;

    public ScratcherFragment() {
    }

    /**
     * The model goes in with putSerializable, so it must be Serializable; arguments survive the
     * fragment being recreated by the system.
     */
    public static ScratcherFragment newInstance(com.tt.tr.tapp.model.scratch.ScratchCard scratchCardItem, int position, String scType) {
        ScratcherFragment fragment = new ScratcherFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SCRATCH_CARD_ITEM, scratchCardItem);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_SC_TYPE, scType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scratchCard = (com.tt.tr.tapp.model.scratch.ScratchCard) getArguments().getSerializable(ARG_SCRATCH_CARD_ITEM);
            position = getArguments().getInt(ARG_POSITION);
            scType = getArguments().getString(ARG_SC_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_scratcher, container, false);
        try {
            closeScratch = view.findViewById(R.id.closeScratcher);
            scView = view.findViewById(R.id.scView);
        } catch (Exception e) {
            e.getMessage();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If the fragment has no activity, this throws and the outer catch ends the method
            // before the close button is wired.
            final LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Used as the default for every Glide load below, so the load_error drawable shows
            // both while loading and on failure.
            final RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.load_error);
            options.error(R.drawable.load_error);

            View scCard = null;

            if (inflater == null) return;
            else {
                // toUpperCase lets "coupon" match COUPON; a null scType throws here and nothing is
                // shown, and an unlisted type leaves scCard null, so only the close button gets
                // wired.
                switch (this.scType.toUpperCase()) {
                    case "EMPTY":
                        try {
                            // The empty card has no text or image to fill in.
                            scCard = inflater.inflate(R.layout.scratch_empty_card, null);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                    case "COUPON":
                        try {
                            scCard = inflater.inflate(R.layout.scratch_coupon_card, null);
                            AppCompatTextView text = scCard.findViewById(R.id.coupon_won_text);
                            AppCompatTextView msg = scCard.findViewById(R.id.coupon_won_msg);
                            AppCompatImageView scImage = scCard.findViewById(R.id.scImage);

                            // A remote load happens only for a non-empty path that starts with
                            // neither BUCKET_PREFIX nor "default"; for example
                            // "default_coupon.png" or "" both fall to the load_error drawable.
                            if (!scratchCard.scMetaData.scImage.isEmpty() && !scratchCard.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX) &&
                                    !scratchCard.scMetaData.scImage.startsWith("default")) {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(scratchCard.scMetaData.scImage)
                                        .into(scImage);
                            } else {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(R.drawable.load_error)
                                        .into(scImage);
                            }


                            // A null scOffer or scMessage makes the StringBuilder constructor
                            // throw; the catch then leaves the card inflated but partly filled,
                            // and it is still added below.
                            text.setText(new StringBuilder(scratchCard.scMetaData.scOffer));
                            msg.setText(new StringBuilder(scratchCard.scMetaData.scMessage));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                    case "CASHBACK":
                        try {
                            // CASHBACK inflates scratch_reward_card and reads the reward_* ids.
                            scCard = inflater.inflate(R.layout.scratch_reward_card, null);
                            AppCompatTextView text = scCard.findViewById(R.id.reward_won_text);
                            AppCompatTextView msg = scCard.findViewById(R.id.reward_won_msg);
                            AppCompatImageView scImage = scCard.findViewById(R.id.scImage);

                            if (!scratchCard.scMetaData.scImage.isEmpty() && !scratchCard.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX) &&
                                    !scratchCard.scMetaData.scImage.startsWith("default")) {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(scratchCard.scMetaData.scImage)
                                        .into(scImage);
                            } else {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(R.drawable.load_error)
                                        .into(scImage);
                            }

                            text.setText(new StringBuilder(scratchCard.scMetaData.scOffer));
                            msg.setText(new StringBuilder(scratchCard.scMetaData.scMessage));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                    case "GOODIES":
                        try {
                            // GOODIES inflates scratch_cashback_card and reads the item_cashback_*
                            // ids.
                            scCard = inflater.inflate(R.layout.scratch_cashback_card, null);
                            AppCompatTextView text = scCard.findViewById(R.id.item_cashback_won_text);
                            AppCompatTextView msg = scCard.findViewById(R.id.item_cashback_won_msg);
                            AppCompatImageView scImage = scCard.findViewById(R.id.scImage);

                            if (!scratchCard.scMetaData.scImage.isEmpty() && !scratchCard.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX) &&
                                    !scratchCard.scMetaData.scImage.startsWith("default")) {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(scratchCard.scMetaData.scImage)
                                        .into(scImage);
                            } else {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(R.drawable.load_error)
                                        .into(scImage);
                            }

                            text.setText(new StringBuilder(scratchCard.scMetaData.scOffer));
                            msg.setText(new StringBuilder(scratchCard.scMetaData.scMessage));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                    case "OFFERS":
                        try {
                            scCard = inflater.inflate(R.layout.scratch_offer_card, null);
                            AppCompatTextView text = scCard.findViewById(R.id.offer_won_text);
                            AppCompatTextView msg = scCard.findViewById(R.id.offer_won_msg);
                            AppCompatImageView scImage = scCard.findViewById(R.id.scImage);

                            if (!scratchCard.scMetaData.scImage.isEmpty() && !scratchCard.scMetaData.scImage.startsWith(ServerLinkConstants.BUCKET_PREFIX) &&
                                    !scratchCard.scMetaData.scImage.startsWith("default")) {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(scratchCard.scMetaData.scImage)
                                        .into(scImage);
                            } else {
                                GlideApp.with(getActivity())
                                        .setDefaultRequestOptions(options)
                                        .load(R.drawable.load_error)
                                        .into(scImage);
                            }

                            text.setText(new StringBuilder(scratchCard.scMetaData.scOffer));
                            // Offer cards show the expiry instead of scMessage; an expiresIn of "3
                            // days" reads "Valid For : 3 days".
                            msg.setText(new StringBuilder().append("Valid For : ").append(scratchCard.expiresIn));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        break;
                }
            }

            // Every card layout must contain sImage and scratchCard ids, as this common step looks
            // both up whatever the type.
            if (scCard != null) {
                try {
                    AppCompatImageView sImage = scCard.findViewById(R.id.sImage);
                    sImage.setVisibility(View.GONE);
                    mScratchCard = scCard.findViewById(R.id.scratchCard);
                    mScratchCard.setVisibility(View.VISIBLE);
                    // Must run after mScratchCard is assigned, since handleListeners sets the
                    // drawable and listener on it.
                    handleListeners();
                    // scView was found in onCreateView, so that lookup must have succeeded for the
                    // card to appear.
                    scView.addView(scCard);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // The close button leaves through the activity's normal back handling.
            closeScratch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * true hides the overlay and reports the scratch to the host; false shows it again, though
     * only true is passed here.
     */
    private void scratch(boolean value) {
        try {
            if (value) {
                mScratchCard.setVisibility(View.INVISIBLE);
                onFinished(scratchCard, true, position);
            }
            else mScratchCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void handleListeners(){
        try {
            // The drawable becomes the surface the user scratches off.
            Drawable scratchDrawable = getResources().getDrawable(R.drawable.scratch_app_trill);
            if (scratchDrawable != null) {
                mScratchCard.setScratchDrawable(scratchDrawable);
            }
            mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
                @Override
                public void onScratch(ScratchCard scratchCard, float visiblePercent) {
                    // visiblePercent is a fraction: 0.25 triggers the reveal, 0.15 does not, and
                    // every callback above 0.20 repeats the hide, toast and report.
                    if (visiblePercent > 0.20) {
                        scratch(true);
                        // ScratcherFragment.this.scratchCard names the model field, because the
                        // parameter scratchCard shadows it; an empty offer shows "Oops!".
                        Toast.makeText(getActivity(), ((ScratcherFragment.this.scratchCard.scMetaData.scOffer.isEmpty()) ? "Oops!" : ScratcherFragment.this.scratchCard.scMetaData.scOffer), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Forwards to the host only while attached; status is always true from scratch.
     */
    public void onFinished(com.tt.tr.tapp.model.scratch.ScratchCard scItem, Boolean status, int position) {
        try {
            if (mListener != null)  mListener.onScratchCardInteraction(scItem, status, position);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is required to implement OnCardScratchListener.
            if (context instanceof OnCardScratchListener) mListener = (OnCardScratchListener) context;
            else throw new RuntimeException(context.toString() + " must implement OnCardScratchListener");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks after detach no longer reach the old activity.
        mListener = null;
    }

    /**
     * Implemented by the host activity to learn which card was scratched and where it sits.
     */
    public interface OnCardScratchListener {
        void onScratchCardInteraction(com.tt.tr.tapp.model.scratch.ScratchCard scItem, Boolean status, int position);
    }
}
