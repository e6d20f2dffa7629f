/*
 * Binds each FarmNatureItem to a farm_album_card, loads its photo through Glide from either a
 * bucket reference or a plain URL, and wires the card's Like button to sendLike. sendLike posts
 * the like with a freshly built Retrofit client. On success it writes the server's count into the
 * same item object and redraws the list, so the new number appears through the ordinary bind.
 * Items are shared by reference with whoever passed the list in.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.farm.FarmNatureItem;
import com.tt.tr.tapp.model.farm.FarmNatureLike;
import com.tt.tr.tapp.model.farm.FarmNatureLikeAck;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows a farm's album: one card per photo with its caption and like count, and a Like button
 * that sends the like and shows the count the server answers with.
 */
public class FarmAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = FarmAlbumAdapter.class.getSimpleName();

    /**
     * Used for Glide loads, toasts, preferences and the auth client, including in callbacks that
     * arrive after the tap.
     */
    private Context mContext;
    /**
     * Kept by reference; sendLike updates items in place, so the caller's list sees the new counts
     * too.
     */
    private List<FarmNatureItem> natureList;
    /**
     * Sent with every like, both as the call's farm argument and inside the request body.
     */
    private String farmId;

    public FarmAlbumAdapter(@NonNull Context context, @NonNull List<FarmNatureItem> natureList, String farmId) {
        this.mContext = context;
        this.natureList = natureList;
        this.farmId = farmId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.farm_album_card, parent, false);
        return new FarmAlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FarmAlbumHolder albumHolder = (FarmAlbumHolder) holder;
        // The listener captures this item, so a tap likes the photo shown at bind time and the
        // count update lands on that object.
        final FarmNatureItem item = natureList.get(position);

        albumHolder.caption.setText(item.caption);
        // For example, likes 3 shows as "3 Likes".
        albumHolder.likes.setText(item.likes + " Likes");
        albumHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLike(item);
            }
        });

        // Bucket URLs load through a StorageReference, others as they are.
        try {
            RequestOptions options = new RequestOptions();
            // The same drawable serves as placeholder and error image, so a photo still loading
            // looks like one that failed.
            options.placeholder(R.drawable.load_error);
            options.error(R.drawable.load_error);
            // A null imageUrl throws here and is caught below, so no load starts for that row.
            if (item.imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
                // DiskCacheStrategy.ALL keeps both the downloaded image and its centre-cropped
                // version, so a rebind after notifyDataSetChanged can reuse the cache.
                GlideApp.with(mContext).setDefaultRequestOptions(options)
                        .load(FirebaseStorage.getInstance().getReferenceFromUrl(item.imageUrl))
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(albumHolder.image);
            } else {
                GlideApp.with(mContext).setDefaultRequestOptions(options)
                        .load(item.imageUrl)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(albumHolder.image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return natureList.size();
    }

    /**
     * Posts the user's like of a photo; the answer's count replaces the photo's.
     */
    private void sendLike(final FarmNatureItem item) {
        try {
            // A new Retrofit instance and HTTP client are built per tap; the client adds the
            // stored credentials to the request.
            TrillTaleAPI trillTaleAPI = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(mContext))
                    .build().create(TrillTaleAPI.class);

            FarmNatureLike farmNatureLike = new FarmNatureLike();
            farmNatureLike.natureId = item.natureId;
            // Sent as the string "1"; each tap posts a new like.
            farmNatureLike.like = "1";
            // The liker is the trillId stored in the user preferences.
            farmNatureLike.trillId = new PreferManagerUser(mContext).getKeyUserTrillId();
            farmNatureLike.farmId = farmId;

            Call<FarmNatureLikeAck> call = trillTaleAPI.setFarmNatureLike(farmId, farmNatureLike);
            call.enqueue(new Callback<FarmNatureLikeAck>() {
                @Override
                public void onResponse(Call<FarmNatureLikeAck> call, Response<FarmNatureLikeAck> response) {
                    if (response.isSuccessful()) {
                        // The count is the server's total, not a local +1, so what shows is what
                        // the server counted.
                        item.likes = response.body().likes;
                        // Redraws every row because the item's position is not kept here; the
                        // rebind shows the new count.
                        notifyDataSetChanged();
                    } else {
                        // A non-2xx reply leaves the count unchanged.
                        Toast.makeText(mContext, "Unable to like, try again later !", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FarmNatureLikeAck> call, Throwable t) {
                    // Called on network errors or a reply that cannot be read; the message goes to
                    // the log.
                    Log.i(TAG, "" + t.getMessage());
                    Toast.makeText(mContext, "Unable to like, try again later !", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Any error while building the request is only printed: no request is sent and no
            // toast appears.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the card's views once per inflated card, so binds only set their content.
     */
    class FarmAlbumHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView caption, likes;
        Button likeButton;

        FarmAlbumHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.farmAlbumImage);
            caption = itemView.findViewById(R.id.farmAlbumCaption);
            likes = itemView.findViewById(R.id.farmAlbumLikes);
            likeButton = itemView.findViewById(R.id.farmAlbumLikeButton);
        }
    }
}
