/*
 * Colours the text of a spinner over UserInfoSelect entries: the closed view is black at every
 * position, and the drop-down uses grey for position 0 and black otherwise. Both methods reuse the
 * view that ArrayAdapter builds and cast it to TextView, so the row resource passed to the
 * constructor must have a TextView as its root.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrarix.nrm.model.UserInfoSelect;

import java.util.List;

/**
 * Item adapter whose first drop-down entry is shown in grey.
 */
public class LoginSignUpArrayAdapter extends ArrayAdapter<UserInfoSelect> {
    private Context mContext;

    public LoginSignUpArrayAdapter(Context context, int textViewResourceId, List<UserInfoSelect> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view may be recycled from another position, so the colour is set again on every
        // call.
        View returnedView = super.getView(position, convertView, parent);
        TextView contentText = (TextView) returnedView;
        if (position == 0) {
            contentText.setTextColor(Color.BLACK);
        } else {
            contentText.setTextColor(Color.BLACK);
        }
        return returnedView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View returnedView = super.getDropDownView(position, convertView, parent);
        // Setting the colour on every call prevents a recycled grey row from staying grey at a
        // later position.
        TextView contentText = (TextView) returnedView;
        if (position == 0) {
            contentText.setTextColor(Color.GRAY);
        } else {
            contentText.setTextColor(Color.BLACK);
        }
        return returnedView;
    }
}
