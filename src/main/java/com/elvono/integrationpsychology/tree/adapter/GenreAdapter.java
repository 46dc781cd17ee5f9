/*
 * Shows genres as expandable headers with their artists as child rows, using the thoughtbot
 * ExpandableRecyclerViewAdapter. The library maps each flat list position to a group or child and
 * calls the matching create or bind method. Child rows forward clicks, with their Artist, to the
 * callback set through setCallback.
 */
package com.elvono.integrationpsychology.tree.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvono.integrationpsychology.R;
import com.elvono.integrationpsychology.callback.RecyclerCallback;
import com.elvono.integrationpsychology.tree.holder.HeaderViewHolder;
import com.elvono.integrationpsychology.tree.holder.ItemViewHolder;
import com.elvono.integrationpsychology.tree.model.Artist;
import com.elvono.integrationpsychology.tree.model.Genre;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

public class GenreAdapter extends ExpandableRecyclerViewAdapter<HeaderViewHolder, ItemViewHolder> {

  /**
   * Null until setCallback is called. Each child row receives the value held when it is bound, so
   * a later change reaches only rows bound afterwards.
   */
  private RecyclerCallback<Artist> callback;

  /**
   * Every group must be a Genre, because onBindChildViewHolder casts to it. Any other
   * ExpandableGroup subclass fails there with a ClassCastException.
   */
  public GenreAdapter(ArrayList<? extends ExpandableGroup> groups) {
    super(groups);
  }

  public void setCallback(RecyclerCallback<Artist> callback) {
    this.callback = callback;
  }

  @Override
  public HeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches holder views itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_genre, parent, false);
    return new HeaderViewHolder(view);
  }

  @Override
  public ItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.list_item_artist, parent, false);
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindChildViewHolder(ItemViewHolder holder, int flatPosition,
      ExpandableGroup group, int childIndex) {

    // childIndex counts within this group only, not within the flat list, so it indexes the
    // genre's own item list.
    final Artist artist = ((Genre) group).getItems().get(childIndex);
    holder.setArtistName(artist.getName());

    holder.click(artist,callback);
  }

  @Override
  public void onBindGroupViewHolder(HeaderViewHolder holder, int flatPosition,
      ExpandableGroup group) {

    // The whole group goes to the holder, which sets the header title from it.
    holder.setGenreTitle(group);
  }
}
