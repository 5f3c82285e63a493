/*
 * Shows Wheel items as fixed-size cards in a RecyclerView, each with a Fresco image and a white
 * title, and forwards taps to an OnWheelClicked listener. The width and height given to the
 * constructor are applied once per ViewHolder: the width to the whole item and the height to the
 * image only. Items come from the inherited mList, which binding and clicks both read by position.
 */
package com.lanrarix.nrm.wheel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.wheel.data.Wheel;

public class WheelAdapter extends BaseAdapter<Wheel, WheelAdapter.ViewHolder> {

    private final int mWidth;
    private final int mHeight;
    private OnWheelClicked mOnWheelClicked;

    public WheelAdapter(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public WheelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wheel_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WheelAdapter.ViewHolder holder, int position) {
        Wheel wheel = mList.get(position);
        ((SimpleDraweeView) holder.imagen).setImageURI(wheel.getImage());
        holder.texto.setText(wheel.getTitle());
        holder.texto.setTextColor(Color.WHITE);
    }

    public void setOnWheelClicked(OnWheelClicked onWheelClicked) {
        mOnWheelClicked = onWheelClicked;
    }

    @Override
    public int getItemViewType(int position) {
        // The first position gets its own view type, so its holders are kept apart from the rest
        // in the recycled pool, though onCreateViewHolder inflates the same layout for both.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imagen;
        TextView texto;

        public ViewHolder(View itemView) {
            super(itemView);
            imagen = itemView.findViewById(R.id.wheel_item_imagen);
            texto = itemView.findViewById(R.id.wheel_item_texto);
            // The image's parent in wheel_item must be a RelativeLayout, while the item's params
            // come from the RecyclerView parent passed to inflate.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagen.getLayoutParams();
            params.height = mHeight;
            imagen.setLayoutParams(params);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = mWidth;
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // During a layout change getAdapterPosition can be NO_POSITION (-1): that tap is
            // dropped.
            int position = getAdapterPosition();
            if (mOnWheelClicked != null && position != RecyclerView.NO_POSITION) {
                mOnWheelClicked.onWheelClicked(mList.get(position));
            }
        }
    }

    public interface OnWheelClicked {
        void onWheelClicked(Wheel item);
    }
}
