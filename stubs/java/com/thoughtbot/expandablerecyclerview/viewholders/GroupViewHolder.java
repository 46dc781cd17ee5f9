// Stand-in for expandablerecyclerview's GroupViewHolder (not served for androidx): a group row.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's abstract GroupViewHolder, it has no expand or collapse hooks and no click
 * handling of its own.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
