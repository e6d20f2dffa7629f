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
import com.google.firebase.storage.StorageReference;
import com.google.gson.GsonBuilder;
import com.tt.tr.tapp.R;
import com.tt.tr.tapp.constants.ServerLinkConstants;
import com.tt.tr.tapp.helper.BasicAuthClient;
import com.tt.tr.tapp.helper.glide.GlideApp;
import com.tt.tr.tapp.helper.preferenceManager.PreferManagerUser;
import com.tt.tr.tapp.model.farm.FarmNatureItem;
import com.tt.tr.tapp.model.farm.FarmNatureLike;
import com.tt.tr.tapp.model.farm.FarmNatureLikeAck;
import com.tt.tr.tapp.service.TrillTaleAPI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows a farm's album: one card per photo with its caption and like count, and a Like button
 * that sends the like to the server and shows the count the server answers with.
 */
public class FarmAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = FarmAlbumAdapter.class.getSimpleName();

    private Context mContext;
    private List<FarmNatureItem> natureList;
    private String farmId;

    /**
     * Photos liked on this screen, by natureId, so a recycled card still shows them as liked and
     * a second tap is not sent.
     */
    private Set<String> likedIds = new HashSet<>();

    private int image = R.drawable.load_error;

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
        if (!(holder instanceof FarmAlbumHolder)) {
            return;
        }
        final FarmAlbumHolder albumHolder = (FarmAlbumHolder) holder;
        final FarmNatureItem item = natureList.get(position);

        // A photo without a caption leaves no empty line under the picture.
        if (item.caption == null || item.caption.isEmpty()) {
            albumHolder.caption.setVisibility(View.GONE);
        } else {
            albumHolder.caption.setVisibility(View.VISIBLE);
            albumHolder.caption.setText(item.caption);
        }
        albumHolder.likes.setText(likesText(item.likes));
        showLiked(albumHolder, likedIds.contains(item.natureId));

        albumHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likedIds.contains(item.natureId)) {
                    return;
                }
                // Shown as liked at once; undone if the server does not take the like.
                likedIds.add(item.natureId);
                showLiked(albumHolder, true);
                sendLike(item, albumHolder);
            }
        });

        loadImage(item.imageUrl, albumHolder.image);
    }

    @Override
    public int getItemCount() {
        return natureList.size();
    }

    /**
     * Bucket URLs load through a StorageReference, http(s) URLs directly, anything else (null,
     * "default") shows the error image.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl == null || imageUrl.equals("default")) {
            imageView.setImageResource(image);
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.load_error);
        options.error(R.drawable.load_error);
        if (imageUrl.startsWith(ServerLinkConstants.BUCKET_PREFIX)) {
            try {
                StorageReference mStorage = FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl);
                GlideApp.with(mContext)
                        .setDefaultRequestOptions(options)
                        .load(mStorage)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
                imageView.setImageResource(image);
            }
        } else if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            GlideApp.with(mContext)
                    .setDefaultRequestOptions(options)
                    .load(imageUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            imageView.setImageResource(image);
        }
    }

    private String likesText(String likes) {
        return (likes == null || likes.isEmpty() ? "0" : likes) + " Likes";
    }

    private void showLiked(FarmAlbumHolder holder, boolean liked) {
        holder.likeButton.setEnabled(!liked);
        holder.likeButton.setText(liked ? "Liked" : "Like");
    }

    /**
     * Posts one like for the photo. On success the server's count replaces the item's count and
     * is shown on the card, if the card still shows this item.
     */
    private void sendLike(final FarmNatureItem item, final FarmAlbumHolder holder) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerLinkConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new BasicAuthClient().getClient(mContext))
                    .build();
            TrillTaleAPI trillTaleAPI = retrofit.create(TrillTaleAPI.class);

            FarmNatureLike farmNatureLike = new FarmNatureLike();
            farmNatureLike.natureId = item.natureId;
            farmNatureLike.like = "1";
            farmNatureLike.trillId = new PreferManagerUser(mContext).getKeyUserTrillId();
            farmNatureLike.farmId = farmId;

            Call<FarmNatureLikeAck> call = trillTaleAPI.setFarmNatureLike(farmId, farmNatureLike);
            call.enqueue(new Callback<FarmNatureLikeAck>() {
                @Override
                public void onResponse(Call<FarmNatureLikeAck> call, Response<FarmNatureLikeAck> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            Log.i(TAG, new GsonBuilder().setPrettyPrinting().create().toJson(response.body()));
                            FarmNatureLikeAck ack = response.body();
                            if (ack.likes != null) {
                                item.likes = ack.likes;
                            }
                            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                                    && natureList.get(holder.getAdapterPosition()) == item) {
                                holder.likes.setText(likesText(item.likes));
                            }
                        } else {
                            Log.i(TAG, "Like not taken: " + response.code());
                            undoLike(item, holder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<FarmNatureLikeAck> call, Throwable t) {
                    try {
                        Log.i(TAG, "" + t.getMessage());
                        undoLike(item, holder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            undoLike(item, holder);
        }
    }

    private void undoLike(FarmNatureItem item, FarmAlbumHolder holder) {
        likedIds.remove(item.natureId);
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && natureList.get(holder.getAdapterPosition()) == item) {
            showLiked(holder, false);
        }
        Toast.makeText(mContext, "Could not send your like", Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds one album card's views.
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
