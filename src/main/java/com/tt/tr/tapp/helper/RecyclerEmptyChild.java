/*
 * Declares a ViewHolder that only passes its view to RecyclerView.ViewHolder, adding no fields and
 * no binding.
 */
package com.tt.tr.tapp.helper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A blank RecyclerView row. Adapters hand it out for view types they have no layout for, so the
 * list still gets a holder and nothing is bound to it.
 */
public class RecyclerEmptyChild extends RecyclerView.ViewHolder {

    public RecyclerEmptyChild(@NonNull View itemView) {
        super(itemView);
    }
}
