/*
 * Binds a list of navigation apps to rows that show each app's name and an icon, with a divider
 * line after every row except the last. The icon is found by reflection: the item's image name is
 * looked up as a field of the generated drawable resource class, and that field's int value is
 * used as the resource id. Items come from the inherited mList of the base adapter.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.NavigationApp;

import java.lang.reflect.Field;

public class LocationsNavigationAppsAdapter extends BaseAdapter<NavigationApp, LocationsNavigationAppsAdapter.ViewHolder> {

    public LocationsNavigationAppsAdapter(Context context) {
        super(context);
    }

    @Override
    public LocationsNavigationAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.locations_navigation_apps_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NavigationApp navigationApp = mList.get(position);

        // The last row hides its divider with INVISIBLE, which keeps the row height; because rows
        // are recycled, the else branch restores it, e.g. with three apps positions 0 and 1 show
        // the line and 2 does not.
        if(position == (mList.size() - 1)) {
            holder.appLine.setVisibility(View.INVISIBLE);
        } else {
            holder.appLine.setVisibility(View.VISIBLE);
        }

        // Forces the row visible whatever state a recycled holder had.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.appName.setText(navigationApp.getName());

        try {
            // getField needs the exact field name; a missing name throws NoSuchFieldException, so
            // setImageResource is skipped and a recycled holder keeps its previous image.
            Field res = R.drawable.class.getField(navigationApp.getImageName());
            // The drawable ids are static fields, so the argument passed to getInt is ignored.
            holder.appImage.setImageResource(res.getInt(res));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView appName;
        public ImageView appImage;
        public View appLine;

        public ViewHolder(View view) {
            super(view);
            appName = view.findViewById(R.id.locations_navigation_apps_list_item_name);
            appImage = view.findViewById(R.id.locations_navigation_apps_list_item_image);
            appLine = view.findViewById(R.id.locations_navigation_apps_list_line);
        }
    }
}
