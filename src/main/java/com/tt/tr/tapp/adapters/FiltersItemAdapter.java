/*
 * Lists the filter strings in use, each with a close icon. Tapping the icon removes the string
 * from itemList, which is the same ArrayList the caller passed in, and updates the RecyclerView.
 * When the last string is removed, it asks farmFragment to hide the filter area.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.ui.fragments.FarmFragment;

import java.util.ArrayList;

public class FiltersItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw list whose elements must be Strings, because onBindViewHolder casts each one.
     */
    private ArrayList itemList;
    private Context mContext;
    /**
     * Receives the call that hides the filters once the list becomes empty.
     */
    private FarmFragment farmFragment;

    public FiltersItemAdapter(@NonNull Context mContext, @NonNull ArrayList itemList,@NonNull  FarmFragment farmFragment) {
        this.mContext = mContext;
        this.itemList = itemList;
        this.farmFragment =farmFragment;
    }

    @NonNull
    @Override
    public FiltersItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_item_card, parent, false);
        return new FiltersItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof FiltersItemHolder)) {
            return;
        }
        final FiltersItemHolder itemHolder = (FiltersItemHolder) holder;

        // A non-String element throws ClassCastException here.
        String s = (String) itemList.get(position);

        itemHolder.filterItemText.setText(new StringBuilder().append(s));

        itemHolder.clearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position is read at the tap, so a second tap on a row already removed
                // does nothing. The range change below rebinds the following rows; removing index 1
                // of 4 rebinds from 1 with count 3.
                int position = itemHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                itemList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, itemList.size());
                // The fragment is called only when the list becomes empty. INVISIBLE hides the
                // filter area but keeps its space in the layout.
                if (itemList.size() == 0) {
                    farmFragment.setVisibilityOfFilters(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds the filter text and its close icon.
     */
    class FiltersItemHolder extends RecyclerView.ViewHolder {

        TextView filterItemText;
        ImageView clearItem;

        FiltersItemHolder(@NonNull View itemView) {
            super(itemView);

            filterItemText = itemView.findViewById(R.id.filterItemText);
            clearItem = itemView.findViewById(R.id.filterItemClose);

        }
    }
}
