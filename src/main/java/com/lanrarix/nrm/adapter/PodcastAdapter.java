/*
 * Shows podcasts with image, title and formatted creation date, and filters them by title. Two
 * lists are kept: mOriginalModels holds everything passed to addAll, and mList holds what is
 * displayed. The Filter rebuilds mList from mOriginalModels, while addAll and clear update both
 * lists together.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.Podcast;
import com.lanrarix.nrm.util.FunctionsUtil;

import java.util.ArrayList;

public class PodcastAdapter extends BaseAdapter<Podcast, PodcastAdapter.ViewHolder> {
    /**
     * The full unfiltered set. The filter always searches this list, never mList.
     */
    private final ArrayList<Podcast> mOriginalModels = new ArrayList<>();
    private Filter mFilter;

    public PodcastAdapter(Context context) {
        super(context);
    }

    @Override
    public PodcastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.podcast_item, parent, false);

        return new PodcastAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PodcastAdapter.ViewHolder holder, int position) {
        Podcast podcast = mList.get(position);

        holder.image.setImageURI(podcast.getImage());

        holder.title.setText(podcast.getTitle());

        // created must be a numeric string, or Long.parseLong throws NumberFormatException. The
        // pattern spells out the weekday and month names.
        String date = FunctionsUtil.getDate(mContext, Long.parseLong(podcast.getCreated()), "EEEE, dd MMMM yyyy");
        holder.date.setText(date);
    }

    public Filter getFilter() {
        // Created once on first request and reused for every later call.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint != null && constraint.length() > 0) {
                        ArrayList<Podcast> tempList = new ArrayList<>();
                        String text = constraint.toString().toLowerCase();
                        for (Podcast it : mOriginalModels) {
                            if (it.getTitle().toLowerCase().contains(text))
                                tempList.add(it);
                        }
                        results.values = tempList;
                        results.count = tempList.size();
                    } else {
                        results.values = mOriginalModels;
                        results.count = mOriginalModels.size();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. mList keeps its identity, and only its contents are
                    // replaced by the result values.
                    mList.clear();
                    mList.addAll((ArrayList<Podcast>) results.values);
                    notifyDataSetChanged();
                }
            };
        }

        return mFilter;
    }

    @Override
    public void addAll(ArrayList<Podcast> agendaList) {
        // Appends the new items to the original set and to mList.
        mOriginalModels.addAll(agendaList);
        // Items added while a filter is active go straight into mList without being matched
        // against the constraint.
        this.mList.addAll(agendaList);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mList.clear();
        mOriginalModels.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;
        public TextView title;
        public TextView date;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.podcast_item_image);

            title = itemView.findViewById(R.id.podcast_item_title);
            // The title color is forced to black whatever the theme colors are.
            title.setTextColor(Color.BLACK);

            date = itemView.findViewById(R.id.podcast_item_date);
        }
    }
}
