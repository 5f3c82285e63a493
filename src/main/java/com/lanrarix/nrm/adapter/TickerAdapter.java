/*
 * Binds two kinds of DrupalItem, Twitter messages and ticker items, into the same row layout:
 * author, message and a relative age in Spanish. Both branches turn the item's creation time into
 * a Date and pass it with the current time to printDifference. The two branches differ only in
 * where the author, text and time come from: Twitter messages carry a text timestamp, while ticker
 * items carry epoch seconds. The author color is applied once per holder rather than on each bind.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.DrupalItem;
import com.lanrarix.nrm.model.TickerItem;
import com.lanrarix.nrm.model.twitter.TwitterMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter para los twits y para ticker.
 *
 */
public class TickerAdapter extends BaseAdapter<DrupalItem, TickerAdapter.ViewHolder> {

    public TickerAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.ticker_message_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TickerAdapter.ViewHolder holder, int position) {
        DrupalItem item = mList.get(position);
        if (item instanceof TwitterMessage) {
            // Twitter screen names are shown with a leading @; ticker user names are shown as they
            // come.
            holder.nombreUsuario.setText("@" + ((TwitterMessage)item).getUser().getScreenName());
            holder.mensaje.setText(((TwitterMessage)item).getText());
            try {
                // Obtener el objeto Date a partir del String del objeto JSON
                SimpleDateFormat ticketFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
                // Lenient parsing lets out-of-range fields roll over instead of failing.
                ticketFormat.setLenient(true);
                // Fecha actual
                Date today = new Date();
                Date twitt = ticketFormat.parse(((TwitterMessage) item).getCreatedAt());
                // Obtener el string formateado y asignarlo al TextView.
                holder.tiempo.setText(printDifference(twitt, today));
            } catch (ParseException e) {
                e.printStackTrace();
                // A timestamp that cannot be parsed leaves the age blank rather than showing a
                // stale value from a recycled row.
                holder.tiempo.setText("");
            }
        } else if (item instanceof TickerItem) {
            holder.nombreUsuario.setText(((TickerItem)item).getUsuario());
            holder.mensaje.setText(((TickerItem)item).getMensaje());
            Date today = new Date();
            // Example: a created value of "60" becomes 60000 ms after the epoch.
            Date ticker = new Date(Long.parseLong(item.getCreated()) * 1000); // El WS del ticker devuelve fecha en segundos.
            holder.tiempo.setText(printDifference(ticker, today));
        }
    }

    /**
     * Returns only the largest non-zero unit of endDate minus startDate, in singular when it is
     * exactly 1. Example: 90061000 ms is 1 day 1 h 1 min 1 s, so the result is "1 día". 5400000 ms
     * is 1 h 30 min and gives "1 hora". A zero difference falls through to "0 segundos".
     */
    public String printDifference(Date startDate, Date endDate) {
        // milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each division takes the whole units, and the following modulo keeps only the remainder
        // for the next smaller unit.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        if (elapsedDays > 0) {
            String day = elapsedDays == 1 ? "día" : "días";
            return String.format("%d %s", elapsedDays, day);
        } else if (elapsedHours > 0) {
            String hour = elapsedHours == 1 ? "hora" : "horas";
            return String.format("%d %s", elapsedHours, hour);
        } else if (elapsedMinutes > 0) {
            String minute = elapsedMinutes == 1 ? "minuto" : "minutos";
            return String.format("%d %s", elapsedMinutes, minute);
        } else {
            String second = elapsedSeconds == 1 ? "segundo" : "segundos";
            return String.format("%d %s", elapsedSeconds, second);
        }
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        TextView nombreUsuario, tiempo, mensaje;

        public ViewHolder(View itemView) {
            super(itemView);
            nombreUsuario = itemView.findViewById(R.id.ticker_message_list_item_user);
            nombreUsuario.setTextColor(Configuration.mPrimaryColor);
            tiempo = itemView.findViewById(R.id.ticker_message_list_item_time);
            mensaje = itemView.findViewById(R.id.ticker_message_list_item_message);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }
    }
}
