/*
 * Shows a list of SearchItem objects as single text rows in a RecyclerView and passes a tapped
 * row's item back to the SearchTabItem fragment given at construction through onSelectItem. The
 * adapter keeps the list it was given and reads it on every count and bind call.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.search.SearchItem;
import com.tt.tr.tapp.ui.fragments.SearchTabItem;

import java.util.ArrayList;

public class SearchTabItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<SearchItem> itemList;
    private SearchTabItem searchTabItemFrag;

    public SearchTabItemAdapter(@NonNull Context context, @NonNull ArrayList<SearchItem> list, SearchTabItem fragment) {
        mContext = context;
        itemList = list;
        searchTabItemFrag = fragment;
    }

    @Override
    public SearchTabItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_tab_item, parent, false);
        return new SearchTabItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder in this adapter only creates SearchTabItemHolder, so this check
        // passes for every holder the adapter makes.
        if (holder instanceof SearchTabItemHolder) {
            SearchTabItemHolder tabItemHolder = (SearchTabItemHolder)holder;


            final SearchItem item = itemList.get(position);
            // Concatenating with an empty string always hands setText a String, so a null name is
            // shown as the text "null".
            tabItemHolder.searchTabItemText.setText(""+item.name);
            // The listener captures the item bound at this position, so a tap reports that item;
            // rebinding the holder to another row replaces the listener.
            tabItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTabItemFrag.onSelectItem(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    class SearchTabItemHolder extends RecyclerView.ViewHolder {
        TextView searchTabItemText;

        SearchTabItemHolder(View holderView) {
            super(holderView);
            searchTabItemText = holderView.findViewById(R.id.search_tab_item_text);

        }
    }
}
