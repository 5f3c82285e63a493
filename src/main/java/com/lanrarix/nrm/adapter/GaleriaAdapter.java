/*
 * Displays gallery images in a staggered grid. The first image spans every column at 250dp tall,
 * and the rest are 100dp tiles. Tapping any image opens DetailsActivity with the whole list and
 * the tapped position in an argument bundle, plus the gallery section id as "BLOCK_KEY".
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.Galeria;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;

public class GaleriaAdapter extends BaseAdapter<Galeria, GaleriaAdapter.ViewHolder> {

    public GaleriaAdapter(Context context) {
        super(context);
    }

    @Override
    public GaleriaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.galeria_list_item, parent, false);
        return new GaleriaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GaleriaAdapter.ViewHolder holder, int position) {
        Galeria galeria = mList.get(position);
        // Span and height are set on every bind because holders move between position 0 and other
        // positions. For example, a holder first used for the header and then reused at position 5
        // must drop to a single span and shrink back to 100dp.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan(position == 0);
        layoutParams.height = FunctionsUtil.convertDpToPixels(position == 0 ? 250 : 100, mContext);
        holder.image.setImageURI(Uri.parse(galeria.getImage()));
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.galeria_list_item_image);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            final Intent intent = new Intent(mContext, DetailsActivity.class);
            final Bundle bundle = new Bundle();
            // The full list is passed along with the tapped layout position, so the detail screen
            // receives every image, not just the one tapped.
            bundle.putParcelableArrayList("GALERIA_KEY", mList);
            bundle.putInt("GALERIA_POSITION_KEY", getLayoutPosition());
            intent.putExtra("ARGUMENTS_KEY", bundle);
            intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_GALERIA_IMAGES);
            mContext.startActivity(intent);
        }
    }
}
