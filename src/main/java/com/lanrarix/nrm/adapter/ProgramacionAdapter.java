/*
 * Lists schedule entries as fixed-height rows with image, title and start time, and marks the
 * programme being streamed with an on-air badge. The badge appears only when an item's nid equals
 * the stream title saved in preferences and setToday(true) has been called. Row and title sizes
 * come from the screen width, and each row also gets a small publisher ad from AdUtil.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.Programacion;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.FunctionsUtil;

public class ProgramacionAdapter extends BaseAdapter<Programacion, ProgramacionAdapter.ViewHolder> {

    private final float mScreenWidth;
    private final int mScreenHeight;
    private final String mProgram;
    private boolean mIsToday;
    private final String mUnitId;

    public ProgramacionAdapter(Context context) {
        super(context);

        SharedPreferences prefs = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // Read once in the constructor, so this adapter instance does not see later changes to
        // STREAM_TITLE_KEY.
        mProgram = prefs.getString("STREAM_TITLE_KEY", "");

        mUnitId = prefs.getString("AD_PROGRAMACION_PARAM_KEY", context.getString(R.string.ad_banner));

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        // Row height is width / 3.27, so a 1080-pixel-wide screen gives about 330 pixels.
        mScreenHeight = (int) (metrics.widthPixels / 3.27f);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.programacion_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Programacion programacion = mList.get(position);

        holder.image.setImageURI(Uri.parse(programacion.getImage()));
        holder.title.setText(programacion.getTitle());
        holder.time.setText(programacion.getHora());

        // getNid must be non-null because equals is called on it. setToday does not notify the
        // adapter, so it must be called before rows bind, or be followed by a refresh, for the
        // badge to update.
        if (programacion.getNid().equals(mProgram) && mIsToday) {
            holder.onAir.setVisibility(View.VISIBLE);
        } else {
            holder.onAir.setVisibility(View.GONE);
        }
    }

    public void setToday(boolean isToday) {
        this.mIsToday = isToday;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;
        public TextView title;
        public TextView time;
        public View onAir;

        public ViewHolder(View itemView) {
            super(itemView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight);
            // A 2dp bottom gap between rows, converted to pixels for the current density.
            params.setMargins(0, 0, 0, FunctionsUtil.convertDpToPixels(2f, mContext));

            itemView.setLayoutParams(params);

            image = itemView.findViewById(R.id.programacion_list_item_image);

            title = itemView.findViewById(R.id.programacion_list_item_title);
            // The title is limited to 70% of the screen width, for example 756 pixels on a
            // 1080-pixel screen.
            title.setLayoutParams(new LinearLayout.LayoutParams((int) (mScreenWidth * 0.7f), ViewGroup.LayoutParams.WRAP_CONTENT));

            time = itemView.findViewById(R.id.programacion_list_item_time);
            onAir = itemView.findViewById(R.id.programacion_list_item_on_air);

            RelativeLayout relativeLayout = itemView.findViewById(R.id.programacion_container);
            // Adds a 120 by 20 ad using the programacion preference key. Unlike the playlist
            // banner, no layout params are passed here.
            AdUtil.addPublisherAdView(relativeLayout, null, "AD_PROGRAMACION_PARAM_KEY", new AdSize[]{new AdSize(120, 20)});
        }
    }
}
