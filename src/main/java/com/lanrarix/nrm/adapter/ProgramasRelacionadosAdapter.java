/*
 * Shows related Audio items as two-column mosaic tiles with image, title and a reformatted
 * creation date. Tile width and height are computed once from the screen width, and each holder's
 * constructor applies them, so all tiles share one size.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Audio;
import com.lanrarix.nrm.util.FunctionsUtil;

public class ProgramasRelacionadosAdapter extends BaseAdapter<Audio, ProgramasRelacionadosAdapter.ViewHolder> {

    private final int mMosaicWidth;
    private final int mMosaicHeight;

    public ProgramasRelacionadosAdapter(Context context) {
        super(context);

        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Half the screen width per tile, for example 540 pixels on a 1080-pixel screen.
        mMosaicWidth = (int) (metrics.widthPixels / 2f);

        // Same formula as the news mosaic tiles: half the width divided by 1.61, plus the quarter
        // margin. For example, 540 / 1.61 ≈ 335 pixels, plus the margin.
        mMosaicHeight = (int) ((metrics.widthPixels / 2f) / 1.61 + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
    }

    @Override
    public ProgramasRelacionadosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mosaic_item_list, parent, false);

        return new ProgramasRelacionadosAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgramasRelacionadosAdapter.ViewHolder holder, int position) {
        Audio relacionado = mList.get(position);

        holder.mosaicItemTitle.setText(relacionado.getTitle());

        // created must parse as a long, or Long.parseLong throws NumberFormatException.
        String date = FunctionsUtil.getDate(mContext, Long.parseLong(relacionado.getCreated()), "dd MMM yyyy");

        String subtitle = "";
        // Each space-separated token of the date has its dots removed and its first letter
        // capitalized, so "abc." becomes "Abc" while digits pass through unchanged. Tokens are
        // rejoined with single spaces. Each token must keep at least one character once the dots
        // are removed, because substring(0, 1) needs one.
        String[] strings = date.split(" ");
        for (int i = 0; i < strings.length; i++) {
            String string = strings[i].replace(".", "");
            string = String.format("%s%s", string.substring(0, 1).toUpperCase(), string.substring(1).toLowerCase());
            if (i != 0) {
                subtitle += " ";
            }
            subtitle += string;
        }

        holder.mosaicItemSubtitle.setText(subtitle);

        holder.mosaicItemIcon.setImageURI(Uri.parse(relacionado.getImage()));
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView mosaicItemTitle;
        public TextView mosaicItemSubtitle;
        public SimpleDraweeView mosaicItemIcon;
        public View mosaicPlay;

        public ViewHolder(View itemView) {
            super(itemView);

            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight);
            itemView.setLayoutParams(params);

            mosaicItemTitle = itemView.findViewById(R.id.mosaic_item_list_title);

            mosaicItemSubtitle = itemView.findViewById(R.id.mosaic_item_list_subtitle);
            // The subtitle takes the secondary theme color.
            mosaicItemSubtitle.setTextColor(Configuration.mSecondaryColor);

            mosaicItemIcon = itemView.findViewById(R.id.mosaic_item_list_image);
            mosaicPlay = itemView.findViewById(R.id.mosaic_item_list_play);
        }
    }
}
