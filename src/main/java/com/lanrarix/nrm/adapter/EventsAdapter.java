/*
 * Lists events as full-width rows with an image, title, date, time and location, and each row also
 * holds an ad view. Row height is a fixed fraction of the screen width, computed once in the
 * constructor. Date and time both come from splitting the event's fecha string on spaces.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.Event;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.FunctionsUtil;

public class EventsAdapter extends BaseAdapter<Event, EventsAdapter.ViewHolder> {

    private final String mAdUnitId;
    private final int mScreenHeight;

    public EventsAdapter(Context context) {
        super(context);
        final SharedPreferences sharedPref = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mAdUnitId = sharedPref.getString("AD_EVENTOS_PARAM_KEY", context.getString(R.string.ad_banner));
        final DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Derived from the width, not the height: widthPixels / 3.27. For example, 1080 pixels
        // gives rows 330 pixels tall.
        mScreenHeight = (int) (metrics.widthPixels / 3.27f);
    }

    @Override
    public EventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.evento_item, parent, false);
        return new EventsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventsAdapter.ViewHolder holder, int position) {
        Event evento = mList.get(position);
        holder.title.setText(evento.getTitle());
        holder.image.setImageURI(evento.getImage());
        if (evento.getFechaEvento() != null && !evento.getFechaEvento().isEmpty()) {
            // The first space-separated token becomes the date and the second becomes the time.
            // With no space, the whole string is the date and the time is empty. Any tokens after
            // the second are ignored.
            final String[] fecha = evento.getFechaEvento().split(" ");
            holder.date.setText(fecha[0]);
            holder.time.setText(fecha.length > 1 ? fecha[1] : "");
        } else {
            // Both fields are cleared when there is no date, so a recycled row does not keep the
            // previous event's values.
            holder.date.setText("");
            holder.time.setText("");
        }
        holder.ubication.setText(evento.getUbicacion());
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;
        public TextView title;
        public TextView date;
        public TextView time;
        public TextView ubication;

        public ViewHolder(View itemView) {
            super(itemView);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mScreenHeight);
            // A 2dp bottom margin separates consecutive rows.
            params.setMargins(0, 0, 0, FunctionsUtil.convertDpToPixels(2, mContext));
            itemView.setLayoutParams(params);
            image = itemView.findViewById(R.id.events_list_item_image);
            title = itemView.findViewById(R.id.events_list_item_title);
            date = itemView.findViewById(R.id.events_list_item_date);
            time = itemView.findViewById(R.id.events_list_item_time);
            ubication = itemView.findViewById(R.id.events_list_item_ubication);
            // The ad view is added in the constructor, so each holder gets it once instead of on
            // every bind. It uses the "AD_EVENTOS_PARAM_KEY" preference key and a 120x20 ad size.
            AdUtil.addPublisherAdView((RelativeLayout) itemView.findViewById(R.id.events_container), null, "AD_EVENTOS_PARAM_KEY", new AdSize[]{new AdSize(120, 20)});
        }
    }
}
