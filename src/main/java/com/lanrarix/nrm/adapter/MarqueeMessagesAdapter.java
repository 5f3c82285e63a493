/*
 * Binds a mixed list of DrupalItem objects into ticker rows that each show a user name and a
 * message. How a row is filled depends on the item's runtime type. TwitterMessage items show the
 * author's screen name prefixed with "@" and the tweet text. TickerItem items show their user and
 * message fields. Items of any other type leave the text unchanged, so a recycled row keeps
 * whatever it showed before.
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

public class MarqueeMessagesAdapter extends BaseAdapter<DrupalItem, MarqueeMessagesAdapter.ViewHolder> {

    public MarqueeMessagesAdapter(Context context) {
        super(context);
    }

    @Override
    public MarqueeMessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marquee_message_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DrupalItem marqueeItem = mList.get(position);

        if(marqueeItem instanceof TwitterMessage) {
            TwitterMessage twitterMessage = (TwitterMessage) marqueeItem;
            // E.g. a screen name of news is shown as "@news".
            holder.userName.setText("@" + twitterMessage.getUser().getScreenName()) ;
            holder.message.setText(twitterMessage.getText());
        } else if (marqueeItem instanceof TickerItem) {
            TickerItem tickerItem = (TickerItem) marqueeItem;
            holder.userName.setText(tickerItem.getUsuario());
            holder.message.setText(tickerItem.getMensaje());
        }
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView userName;
        public TextView message;

        public ViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.marquee_list_item_user_name);
            // The colour is read once when the holder is created, so a later change to the
            // configured primary colour reaches only newly created rows.
            userName.setTextColor(Configuration.mPrimaryColor);
            message = view.findViewById(R.id.marquee_list_item_message);
        }
    }
}
