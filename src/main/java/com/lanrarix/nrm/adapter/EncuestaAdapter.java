/*
 * Shows poll answers either as tappable buttons or as result bars with percentages.
 * mTipoResultado, set through addAll(int, list), switches the whole list between the two modes,
 * since getItemViewType and onBindViewHolder both read it. Both holder types tint their views with
 * Configuration.mPrimaryColor.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.EncuestaRespuesta;
import com.lanrarix.nrm.util.FunctionsUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EncuestaAdapter extends BaseAdapter<EncuestaRespuesta, BaseAdapter.ViewHolder> {

    private  int mTipoResultado;
    /**
     * Mode 0 shows answer buttons; any other value of tipoResultado shows percentage rows.
     */
    private final int RESPUESTA_ITEM_TYPE = 0;

    public EncuestaAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View view;
        if (viewType == RESPUESTA_ITEM_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.encuesta_respuesta_item_list, parent, false);
            holder = new RespuestaViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.encuesta_porcentaje_item_list, parent, false);
            holder = new PorcentajeViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        EncuestaRespuesta encuestaRespuesta = mList.get(position);
        if (mTipoResultado == RESPUESTA_ITEM_TYPE) {
            ((RespuestaViewHolder) holder).respuesta.setText(encuestaRespuesta.getTitle());
        } else {
            PorcentajeViewHolder viewHolder = (PorcentajeViewHolder) holder;
            // Example: total 30 with mEncuestaVotes 120 gives 3000 / 120 = 25.0, so the bar gets
            // 25 and the text "25.00%"; the int cast truncates, so 33.33 sets 33. Locale.US keeps
            // the dot as separator.
            double rational = encuestaRespuesta.getTotal();
            rational = rational * 100;
            double votesPercent = (rational / EncuestaRespuesta.mEncuestaVotes);
            viewHolder.progressBar.setProgress((int) votesPercent);
            viewHolder.porcentaje.setText(String.format(Locale.US, "%.2f%%", votesPercent));
            viewHolder.name.setText(encuestaRespuesta.getTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mTipoResultado == RESPUESTA_ITEM_TYPE ? RESPUESTA_ITEM_TYPE : 1;
    }

    public void addAll(int tipoResultado, ArrayList<EncuestaRespuesta> agendaList) {
        // The mode is set before the base addAll so rows bound from the new list use it.
        mTipoResultado = tipoResultado;
        addAll(agendaList);
    }
    public class RespuestaViewHolder extends ViewHolder {
        public Button respuesta;

        public RespuestaViewHolder(View itemView) {
            super(itemView);
            respuesta = itemView.findViewById(R.id.encuesta_item_button);
            Drawable drawable = ActivityCompat.getDrawable(mContext, R.drawable.corner_color_background);
            // MULTIPLY tints the rounded background with the primary color to match the button
            // text.
            drawable.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);
            respuesta.setBackground(drawable);
            respuesta.setTextColor(Configuration.mPrimaryColor);
        }
    }
    public class PorcentajeViewHolder extends ViewHolder {
        public ProgressBar progressBar;
        public TextView porcentaje;
        public TextView name;

        public PorcentajeViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.encuesta_item_progress);
            Drawable progressDrawable = progressBar.getProgressDrawable();
            // The progress bar's drawable must be a LayerDrawable whose background layer is a
            // GradientDrawable, or the casts throw ClassCastException; the background gets a 1 dp
            // primary-color stroke.
            GradientDrawable gradientDrawable = (GradientDrawable) ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.background);
            gradientDrawable.setStroke(FunctionsUtil.convertDpToPixels(1, mContext), Configuration.mPrimaryColor);
            ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress).setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
            porcentaje = itemView.findViewById(R.id.encuesta_item_porcentaje_text);
            name = itemView.findViewById(R.id.encuesta_item_name);
        }
    }
}
