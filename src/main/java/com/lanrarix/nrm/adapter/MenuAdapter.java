/*
 * Shows a navigation drawer list that flattens each top-level Menu, followed by its Submenus, into
 * one list, and indents submenu rows by the activity horizontal margin. Icons are decoded from
 * files under the app's external files directory, or under the internal files directory when
 * external storage is not mounted or unavailable. A tap on a Menu without submenus, or on any
 * Submenu, builds a Bundle with the title plus a type or category key and passes it to the
 * registered listener. A tap on a Menu that has submenus does nothing.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.Submenu;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter<NavigationItem, MenuAdapter.ViewHolder> {

    /**
     * View type for Menu rows, which get no left padding; SUBMENU rows get the horizontal margin.
     */
    private static final int MENU = 0;
    private static final int SUBMENU = 1;
    /**
     * The dimension is read in pixels and truncated to an int.
     */
    private final int mHorizontalMargin;
    /**
     * The icon base directory is fixed at construction and not re-checked when storage state
     * changes.
     */
    private final String mAbsolutePath;
    private OnNavigationItemListener mNavigationListener;

    public MenuAdapter(Context context) {
        super(context);
        mHorizontalMargin = (int) mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);
        // Prefers app-specific external storage; getExternalFilesDir may return null, and that
        // case also falls back to internal storage.
        if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            File path = context.getExternalFilesDir(null);
            if(path != null) {
                mAbsolutePath = path.getAbsolutePath();
            } else {
                mAbsolutePath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            mAbsolutePath = context.getFilesDir().getAbsolutePath();
        }
    }

    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.nav_menu_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder holder, int position) {
        NavigationItem item = mList.get(position);

        // Any view type other than MENU, including -1 for unrecognised items, gets the margin.
        int left = holder.getItemViewType() == MENU ? 0 : mHorizontalMargin;
        // Set on every bind because a holder can be recycled between menu and submenu positions.
        holder.itemView.setPadding(left, 0, 0, 0);
        holder.title.setText(item.getName());
        // Block 28 uses the settings icon instead of a downloaded one
        if(item.getBlock().contentEquals(String.valueOf(MenuUtils.SECTION_CONFIGURACION))) {
            holder.icon.setImageResource(R.drawable.ic_settings);
        } else {
            // The bitmap is read once from the weak reference and held in a local until set; a
            // missing or unreadable file falls back to the radio icon.
            final WeakReference<Bitmap> weakReference = new WeakReference<>(
                    BitmapFactory.decodeFile(mAbsolutePath + File.separator + item.getUrlIcon()));
            Bitmap bitmap = weakReference.get();
            if(bitmap!=null){
                holder.icon.setImageBitmap(bitmap);
            }else{
                holder.icon.setImageResource(R.drawable.ic_radio);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // E.g. the list [Menu, Submenu, Submenu, Menu] gives types 0, 1, 1, 0; any other
        // NavigationItem gives -1.
        return mList.get(position) instanceof Menu ? MENU : mList.get(position) instanceof Submenu ? SUBMENU : -1;
    }

    public void setNavigationListener(OnNavigationItemListener listener) {
        mNavigationListener = listener;
    }

    @Override
    public void addAll(ArrayList<NavigationItem> items) {
        if(items != null) {
            mList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Menu menu = (Menu) items.get(i);
                mList.add(menu);
                if(menu.getSubmenus() != null && !menu.getSubmenus().isEmpty()) {
                    mList.addAll(menu.getSubmenus());
                }
            }
        }
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public AppCompatImageView icon;
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.nav_menu_list_item_icon);
            // The icon is tinted with the configured nav text colour, so downloaded icons take the
            // same colour as the title.
            icon.setColorFilter(Configuration.mNavItemTextColor);
            title = view.findViewById(R.id.nav_menu_list_item_title);
            title.setTextColor(Configuration.mNavItemTextColor);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition indexes the flattened list, so submenu rows resolve to their
            // Submenu objects.
            Object itemSelected = mList.get(getLayoutPosition());
            if(itemSelected instanceof Menu) {
                Menu menu = (Menu) itemSelected;
                // A Menu with submenus only acts as a header; its submenus are separate rows that
                // handle their own taps.
                if(menu.getSubmenus() == null || menu.getSubmenus().size() <= 0) {
                    if (mNavigationListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE_KEY", menu.getName());
                        // Block must be a decimal integer string, or parseInt throws
                        // NumberFormatException. Only MENU_LANZAMIENTOS_ID (type 1) and
                        // MENU_TOP_TEN_ID (type 0) add TYPE_KEY; other blocks send only the title.
                        int type = Integer.parseInt(menu.getBlock());
                        if (type == MenuUtils.MENU_LANZAMIENTOS_ID) {
                            bundle.putInt("TYPE_KEY", 1);
                        } else if (type == MenuUtils.MENU_TOP_TEN_ID) {
                            bundle.putInt("TYPE_KEY", 0);
                        }
                        mNavigationListener.OnItemSelected(menu, bundle, false);
                    }
                }
            } else if(itemSelected instanceof Submenu) {
                Submenu submenu = (Submenu) itemSelected;
                // The name is run through removeAcentos, lower-cased, and has spaces replaced by
                // underscores. E.g. a name that normalizes to valle_de_mexico is sent as valle.
                // Names outside the four cases keep their normalized form.
                String category = FunctionsUtil.removeAcentos(submenu.getName()).toLowerCase().replace(" ", "_");
                switch (category) {
                    case "valle_de_mexico":
                        category = "valle";
                        break;
                    case "estado_de_mexico":
                        category = "edomex";
                        break;
                    case "cultura_y_espectaculos":
                        category = "cultura";
                        break;
                    case "ciencia_y_tecnologia":
                        category = "ciencia";
                        break;
                }

                Bundle bundle = new Bundle();
                bundle.putString("TITLE_KEY", submenu.getName());
                bundle.putString("CATEGORY_KEY", category);

                // Mutates the submenu itself, so its block stays SECTION_ENFOQUE after the tap and
                // the listener receives it with that block.
                submenu.setBlock(Integer.toString(MenuUtils.SECTION_ENFOQUE));
                // Without a listener the block still changes, but nothing else happens.
                if (mNavigationListener != null) {
                    mNavigationListener.OnItemSelected(submenu, bundle, false);
                }
            }
        }
    }

    /**
     * Every call from this adapter passes false as the third argument.
     */
    public interface OnNavigationItemListener {
        void OnItemSelected(NavigationItem item, Bundle bundle, boolean updateNavigationItem);
    }
}
