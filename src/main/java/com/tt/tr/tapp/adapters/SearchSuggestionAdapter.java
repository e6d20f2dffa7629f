/*
 * Lists search history entries and suggestions under the search bar and narrows them as the user
 * types. itemList holds every entry and filterList holds what is shown, and both start as the same
 * list. The Filter from getFilter builds a new shown list off the main thread and swaps it in on
 * publish. Binding sets the text and a history or search icon. A tap either opens a tabbed search
 * screen for a history entry or hands a suggestion to the screen for its consumerContext. The
 * context must be a MainActivity, since the click handlers cast it to reach fragments and the
 * search view.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.search.SearchItem;
import com.tt.tr.tapp.ui.activities.MainActivity;
import com.tt.tr.tapp.ui.fragments.FarmFragment;
import com.tt.tr.tapp.ui.fragments.TabbedSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context mContext;
    private List<SearchItem> itemList;
    /**
     * The list the RecyclerView shows; publishResults replaces it as a whole reference.
     */
    private List<SearchItem> filterList;

    public SearchSuggestionAdapter(@NonNull Context context, @NonNull List list){
        this.mContext = context;
        this.itemList = list;
        this.filterList = list;
    }


    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.search_sugg_item, parent, false);


        return new SearchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SearchHolder){
            final  SearchHolder searchHolder = (SearchHolder) holder;
            // Reads filterList, not itemList, so positions refer to the current filtered rows.
            final SearchItem item = filterList.get(position);

            searchHolder.suggestionText.setText(new StringBuilder().append(item.name));

            // A searchType of 1 marks a past search and gets the history icon; 2 marks a
            // suggestion and gets the search icon.
            if(item.searchType == 1){
                searchHolder.whichTypeSugg.setImageResource(R.drawable.ic_history_grey);
            } else if(item.searchType == 2){
                searchHolder.whichTypeSugg.setImageResource(R.drawable.ic_search_grey);
            }

            searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.searchType == 1) { // history
                        FragmentTransaction fragmentTransaction;
                        fragmentTransaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                        // A new fragment is made on each tap; its arguments carry the tapped text
                        // as query_search and the fixed context "Farm".
                        TabbedSearchFragment searchFragment = new TabbedSearchFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("query_search",item.name);
                        bundle.putString("type_context","Farm");
                        searchFragment.setArguments(bundle);
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                        // Replacing the container and adding to the back stack under "SearchFrag"
                        // lets Back return to the previous screen.
                        fragmentTransaction.replace(R.id.fragment_container_other, searchFragment, "SearchFrag");
                        fragmentTransaction.addToBackStack("SearchFrag");
                        fragmentTransaction.commit();
                        ((MainActivity) mContext).materialSearchView.hide();
                    } else if(item.searchType == 2){ // suggestion
                        // The match is exact and case-sensitive; any other consumerContext does
                        // nothing on tap.
                        switch(item.consumerContext){
                            case "Shop":
                                // Relies on a FarmFragment already added under the tag "ogro"; the
                                // item is handed to it and the search view is closed.
                                FarmFragment farmFragment = (FarmFragment)((MainActivity)mContext).getSupportFragmentManager().findFragmentByTag("ogro");
                                farmFragment.setSearchItem(item);
                                ((MainActivity) mContext).materialSearchView.hide();
                                break;
                            case "Social":
                                // Social and Organic only show the context name as a toast, and
                                // the search view stays open.
                                Toast.makeText(mContext, item.consumerContext, Toast.LENGTH_SHORT).show();
                                break;
                            case "Organic":
                                Toast.makeText(mContext, item.consumerContext, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }


                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Uses the size of the filtered list, so the row count follows each filter pass.
        return filterList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a background thread, so the shown filterList is left alone until
                // publishResults. The query and each name are lowercased before the contains
                // check. For example, "tom" matches "Tomato". An empty query restores the full
                // itemList.
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    filterResults.values = itemList;
                } else {
                    List<SearchItem> filteredList = new ArrayList<>();
                    for (SearchItem itemSearch : itemList) {
                        if (itemSearch.name.toLowerCase().contains(charString.toLowerCase())) {
                            Log.i("filteredItem", itemSearch.name);
                            filteredList.add(itemSearch);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; swapping the reference and then notifying redraws every
                // row from the new list.
                filterList = (List<SearchItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void add(String name){
    }

    /**
     * This class defines the list item for a search suggestion
     */
    class SearchHolder extends RecyclerView.ViewHolder{

        ImageView copySugg, whichTypeSugg;
        TextView suggestionText;

        SearchHolder(View itemView){
            super(itemView);


            suggestionText = itemView.findViewById(R.id.suggestion_text);
            whichTypeSugg = itemView.findViewById(R.id.which_type);
        }

    }
}
