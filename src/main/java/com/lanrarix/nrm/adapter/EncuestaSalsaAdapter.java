/*
 * Shows each survey answer as a button in a list, with one inflated row per answer. Each row is
 * styled once in the holder constructor with the configured primary color, and binding only sets
 * the answer text, so a recycled row keeps its styling.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.EncuestaSalsaRespuesta;

public class EncuestaSalsaAdapter extends BaseAdapter<EncuestaSalsaRespuesta, EncuestaSalsaAdapter.RespuestaViewHolder> {

    private final int RESPUESTA_ITEM_TYPE = 0;
    private int mTipoResultado;

    public EncuestaSalsaAdapter(Context context) {
        super(context);
    }

    @Override
    public RespuestaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.encuesta_respuesta_item_list, parent, false);
        return new RespuestaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RespuestaViewHolder holder, int position) {
        EncuestaSalsaRespuesta respuesta = mList.get(position);
        holder.respuesta.setText(respuesta.getRespuesta());
    }

    public class RespuestaViewHolder extends ViewHolder {

        public Button respuesta;

        public RespuestaViewHolder(View itemView) {
            super(itemView);
            respuesta = itemView.findViewById(R.id.encuesta_item_button);
            // The background drawable is tinted by multiplying it with the primary color. The
            // label uses that same color, so the button shape and its text match.
            Drawable bg = ActivityCompat.getDrawable(mContext, R.drawable.corner_color_background);
            bg.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);
            respuesta.setBackground(bg);
            respuesta.setTextColor(Configuration.mPrimaryColor);
        }
    }
}
