/*
 * Shows farms, each with a checkbox, so the user can pick which farms to filter by. The checkbox
 * writes straight into the FarmFilterListItem, so the choices live in the list the caller passed
 * and survive scrolling and recycling. getFilteredFarms later collects the checked items. A tap
 * elsewhere on a row opens that farm's detail screen instead.
 */
package com.tt.tr.tapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tt.tr.tapp.R;
import com.tt.tr.tapp.model.farm.FarmFilterList;
import com.tt.tr.tapp.model.farm.FarmFilterListItem;
import com.tt.tr.tapp.ui.activities.FarmDetailActivity;

import java.util.ArrayList;

public class FarmUserFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; checkbox taps change its items in place, where the caller can read them.
     */
    private FarmFilterList itemList;
    private Context mContext;

    public FarmUserFilterAdapter(@NonNull Context mContext, @NonNull FarmFilterList itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public FiltersUserItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row type, so viewType is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.farm_filer_list_card, parent, false);
        return new FiltersUserItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FiltersUserItemHolder)) {
            return;
        }
        final FiltersUserItemHolder filtersUserItemHolder = (FiltersUserItemHolder) holder;

        // Uses the bind-time position; the row's item is captured for both listeners below.
        final FarmFilterListItem item = itemList.farmFiltersList.get(position);
        filtersUserItemHolder.farmTitle.setText(new StringBuilder().append(item.farmName));

        // The box shows the item's own state, also in a holder that showed another farm before.
        // Tapping the box copies its new checked state into item.checked.
        filtersUserItemHolder.selectCheckBox.setChecked(item.checked);
        filtersUserItemHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filtersUserItemHolder.selectCheckBox.isChecked()) {
                    item.checked = true;
                } else {
                    item.checked = false;
                }
            }
        });

        // A tap on the row outside the checkbox opens the farm's detail screen without changing
        // the selection.
        filtersUserItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, FarmDetailActivity.class);
                i.putExtra("farmID", item.farmId);
                i.putExtra("farmTitle", item.farmName);
                mContext.startActivity(i);
            }
        });

        // For example, items ["Tomato", "Onion"] shows as "Tomato, Onion"; an empty list shows an
        // empty string.
        filtersUserItemHolder.farmItems.setText(TextUtils.join(", ", item.items));

    }

    @Override
    public int getItemCount() {
        return itemList.farmFiltersList.size();
    }

    class FiltersUserItemHolder extends RecyclerView.ViewHolder {

        TextView farmTitle, farmItems;
        CheckBox selectCheckBox;

        FiltersUserItemHolder(@NonNull View itemView) {
            super(itemView);

            farmTitle = itemView.findViewById(R.id.farmName);
            farmItems = itemView.findViewById(R.id.farmItems);
            selectCheckBox = itemView.findViewById(R.id.checkboxFilters);

        }
    }

    /**
     * Builds a new list on each call, holding the same item objects in list order; it is empty
     * when no box is checked.
     */
    public ArrayList<FarmFilterListItem> getFilteredFarms() {
        ArrayList<FarmFilterListItem> filteredFarms = new ArrayList<>();
        for (FarmFilterListItem farmFilterListItem : itemList.farmFiltersList) {
            if (farmFilterListItem.checked) {
                filteredFarms.add(farmFilterListItem);
            }
        }
        return filteredFarms;
    }
}
