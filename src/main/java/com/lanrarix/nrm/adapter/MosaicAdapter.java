/*
 * Feeds a staggered grid of half-screen-wide tiles from a mixed list, where a DrupalItem that is
 * not a MosaicItem becomes an ad tile and every other entry becomes a content tile. Tile size and
 * the ad background color are computed once in the constructor, from the display and the
 * "NRM_PREFERENCES" store, and both holder types share them. Content tiles are filled in
 * onBindViewHolder according to the item's category. A tap maps the same category to a section id
 * and an argument bundle handed to HomeActivity. Ad tiles request their ad when the holder is
 * built and, if loading fails, show a banner image from app storage or a bundled drawable instead.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.DrupalItem;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.MenuUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The item type is Object because the list mixes content items and ad slots.
 */
public class MosaicAdapter extends BaseAdapter<Object, BaseAdapter.ViewHolder> {

    private final String TAG = MosaicAdapter.class.getSimpleName();

    /**
     * View type ids: getItemViewType returns MOSAIC or AD, and onCreateViewHolder switches on
     * these values to pick a layout and a holder class.
     */
    private final int MOSAIC = 0;
    private final int AD = 1;
    private final int ENFOQUE = 2;
    /**
     * Kept as a field because AdViewHolder later divides the tile width by its density to choose
     * an ad size in dp.
     */
    private final DisplayMetrics mDisplayMetrics;
    private final int mMosaicWidth;
    private final int mMosaicHeight;
    /**
     * Background color for an ad tile once its ad has loaded, parsed once here rather than per
     * holder.
     */
    private final int mAdColor;

    /**
     * The context must be an AppCompatActivity, since the display metrics are reached through that
     * cast; anything else throws ClassCastException.
     */
    public MosaicAdapter(Context context) {
        super(context);

        //calculo del ancho y largo del mosaico
        mDisplayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(
                mDisplayMetrics);
        // Two tiles per row: a 1080 px wide screen gives 540 px, truncated to int.
        mMosaicWidth = (int) (mDisplayMetrics.widthPixels / 2f);
        // Height is the tile width divided by 1.61 plus the quarter vertical margin in pixels,
        // truncated after the sum; for a 540 px tile that is about 335.4 px plus the margin.
        mMosaicHeight =
                (int) (mDisplayMetrics.widthPixels / 2f / 1.61 + mContext.getResources()
                        .getDimension(R.dimen.activity_quarter_vertical_margin));
        SharedPreferences preferences = context.getSharedPreferences(
                "NRM_PREFERENCES", Context.MODE_PRIVATE);
        String adColor = preferences.getString("AD_COLOR_PARAM_KEY", "#ffffff");
        // A stored empty string would make Color.parseColor throw, so it falls back to white just
        // like a missing key.
        if (adColor.isEmpty()) {
            adColor = "#ffffff";
        }
        // Color.parseColor throws IllegalArgumentException for any non-empty value that is not a
        // valid color string, so the stored value must be in a form such as "#RRGGBB".
        mAdColor = Color.parseColor(adColor);
    }

    @Override
    public int getItemViewType(int position) {
        // A DrupalItem that is not a MosaicItem is an ad slot; a MosaicItem, or any object that is
        // not a DrupalItem, is drawn as a content tile.
        if (mList.get(position) instanceof DrupalItem) {
            if (mList.get(position) instanceof MosaicItem) {
                return MOSAIC;
            }
            return AD;
        }
        return MOSAIC;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        BaseAdapter.ViewHolder viewHolder = null;
        // MOSAIC and ENFOQUE both use MosaicViewHolder, so binding and click handling are shared
        // and only the inflated layout differs.
        switch (viewType) {
            case MOSAIC:
                view =
                        LayoutInflater.from(mContext).inflate(R.layout.mosaic_item_list, parent,
                                false);
                viewHolder = new MosaicViewHolder(view);
                break;
            case AD:
                view =
                        LayoutInflater.from(mContext).inflate(R.layout.native_ad_item_list, parent,
                                false);
                viewHolder = new AdViewHolder(view);
                break;
            case ENFOQUE:
                view =
                        LayoutInflater.from(mContext).inflate(R.layout.enfoque_item_list, parent,
                                false);
                viewHolder = new MosaicViewHolder(view);
                break;
            default:
                viewHolder = new MosaicViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseAdapter.ViewHolder holder, int position) {

        // Only content tiles are bound here; an ad holder sets up and loads its ad in its
        // constructor, so binding a recycled ad holder to another position requests no new ad.
        if (holder instanceof MosaicViewHolder) {
            MosaicViewHolder mosaicViewHolder = (MosaicViewHolder) holder;
            // The unchecked cast assumes every item of MOSAIC type is a MosaicItem.
            MosaicItem currentItem = (MosaicItem) mList.get(position);
            String category = currentItem.getCategoria();
            //declaracion de variables para popular el mosaico
            Uri imageUri;
            String title = "";
            String subtitle = "";
            // Holders are recycled, so the play icon, line limit and visibilities go back to
            // defaults before the switch changes only what it needs; otherwise a video or dummy
            // tile's state would carry over to the next item bound to this holder.
            mosaicViewHolder.mosaicPlay.setVisibility(View.GONE);
            mosaicViewHolder.mosaicItemTitle.setMaxLines(1);
            mosaicViewHolder.mosaicItemTitle.setVisibility(View.VISIBLE);
            mosaicViewHolder.mosaicItemSubtitle.setVisibility(View.VISIBLE);

            //modifica la categoria por enfoque
            if(category.contentEquals("lo_viral")){
                category = "lo_viral";
            }
            else if (StationsInformation.isEnfoqueApp() && !category.contentEquals("dummy")) {
                category = "enfoque";
            }
            // Parsed before the switch so that the dummy case can replace it with a local
            // drawable.
            imageUri = Uri.parse(currentItem.getImage());

            switch (category) {
                case "promocion":
                case "noticia":
                case "noticias":
                // Any unlisted category falls into default and is drawn like news: a two-line
                // title and no subtitle.
                default:
                    mosaicViewHolder.mosaicItemTitle.setMaxLines(2);
                    mosaicViewHolder.mosaicItemSubtitle.setVisibility(View.GONE);
                    title = currentItem.getTitle();
                    break;
                case "videos":
                case "video":
                    mosaicViewHolder.mosaicPlay.setVisibility(View.VISIBLE);
                    mosaicViewHolder.mosaicItemTitle.setMaxLines(2);
                    mosaicViewHolder.mosaicItemSubtitle.setVisibility(View.GONE);
                    title = currentItem.getTitle();
                    break;
                case "enfoque":
                    mosaicViewHolder.mosaicItemTitle.setMaxLines(2);
                    // Enfoque tiles swap the fields: the item's texto becomes the main title and
                    // its title becomes the subtitle.
                    title = currentItem.getTexto();
                    subtitle = currentItem.getTitle();
                    break;
                case "lo_viral":
                    mosaicViewHolder.mosaicItemTitle.setMaxLines(2);
                    title = currentItem.getTitle();
                    subtitle = "Lo Viral";
                    break;
                // Filler tiles hide all text and show the img_mosaic_relleno drawable, addressed
                // by a res: URI whose path is the drawable's resource id, so SimpleDraweeView
                // loads it like any other image URI.
                case "dummy":
                    mosaicViewHolder.mosaicItemTitle.setVisibility(View.GONE);
                    mosaicViewHolder.mosaicItemSubtitle.setVisibility(View.GONE);
                    title = currentItem.getTitle();
                    imageUri = new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.drawable.img_mosaic_relleno))
                            .build();
                    break;
            }
            mosaicViewHolder.mosaicItemTitle.setText(title);
            mosaicViewHolder.mosaicItemSubtitle.setText(subtitle);
            mosaicViewHolder.mosaicItemIcon.setImageURI(imageUri);
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Holds the views of one content tile and turns a tap into navigation in HomeActivity.
     */
    public class MosaicViewHolder extends BaseAdapter.ViewHolder {

        public TextView  mosaicItemTitle;
        public TextView  mosaicItemSubtitle;
        public SimpleDraweeView mosaicItemIcon;
        public View      mosaicPlay;

        public MosaicViewHolder(View itemView) {
            super(itemView);
            // Every tile gets the same fixed size from the adapter, so the staggered grid lays out
            // uniform cells.
            itemView.setLayoutParams(
                    new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight));
            mosaicItemTitle = itemView.findViewById(R.id.mosaic_item_list_title);
            mosaicItemSubtitle = itemView.findViewById(R.id.mosaic_item_list_subtitle);
            // The subtitle color is taken from Configuration's secondary color once per holder,
            // not on each bind.
            mosaicItemSubtitle.setTextColor(Configuration.mSecondaryColor);
            mosaicItemIcon = itemView.findViewById(R.id.mosaic_item_list_image);
            mosaicPlay = itemView.findViewById(R.id.mosaic_item_list_play);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);

            // The layout position selects the tapped entry, and the instanceof check keeps ad
            // slots or other objects from being handled as tiles.
            if (mList.get(getLayoutPosition()) instanceof MosaicItem) {

                MosaicItem mosaicItem = (MosaicItem) mList.get(getLayoutPosition());
                // Defaults are: replace the current content, no section (0) and no arguments; the
                // cases below override them.
                boolean justReplace = true;
                int contentType = 0;
                Bundle arguments = null;

                // Lowercased so that, for example, "Noticias" or "VIDEO" still match the lowercase
                // labels; getCategoria must not return null here, or this line throws.
                String category = mosaicItem.getCategoria().toLowerCase();

                // Same override as in onBindViewHolder: lo_viral is kept, and in an enfoque build
                // every other non-dummy category goes to the enfoque case.
                if (category.contentEquals("lo_viral")) {
                    category = "lo_viral";
                } else if (StationsInformation.isEnfoqueApp() && !category.contentEquals("dummy")) {
                    category = "enfoque";
                }

                switch (category) {
                    case "promocion":
                        contentType = MenuUtils.SECTION_PROMO;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    case "noticia":
                    case "noticias":
                        contentType = MenuUtils.MENU_NOTICIAS_ID;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    case "eventos":
                    case "evento":
                        contentType = MenuUtils.MENU_EVENTOS_ID;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    case "programa":
                    case "programas":
                        contentType = MenuUtils.MENU_PROGRAMACION_ID;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    case "video":
                        contentType = MenuUtils.SECTION_VIDEO_MOSAICO;
                        arguments = new Bundle();
                        // The video is passed as a Parcelable that carries both URLs taken from
                        // the item.
                        Video video = new Video();
                        video.setVideo(mosaicItem.getUrlVideo());
                        video.setVideoYoutube(mosaicItem.getUrlVideoYoutube());
                        arguments.putParcelable("CONTENT_KEY", video);
                        // justReplace is set to false only for video, te_crees_muy_salsa, encuesta
                        // and duelo, and is passed through to OnItemSelected; every other section
                        // keeps true.
                        justReplace = false;
                        break;
                    case "te_crees_muy_salsa":
                        contentType = MenuUtils.SECTION_TE_CREES_MUY_SALSA;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        justReplace = false;
                        break;
                    case "galeria":
                        contentType = MenuUtils.SECTION_GALERIA;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    case "encuesta":
                        contentType = MenuUtils.SECTION_ENCUESTA;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        justReplace = false;
                        break;
                    case "duelo":
                        contentType = MenuUtils.SECTION_DUELO;
                        arguments = new Bundle();
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        arguments.putString("TITLE_KEY", mosaicItem.getTitle());
                        justReplace = false;
                        break;
                    case "enfoque":
                        contentType = MenuUtils.MENU_NOTICIAS_ID;
                        arguments = new Bundle();
                        arguments.putString("TITLE_KEY", mosaicItem.getTitle());
                        // Stores the item's own category string, not the "enfoque" value that
                        // chose this case, along with its title and nid.
                        arguments.putString("CATEGORY_KEY", mosaicItem.getCategoria());
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    case "dummy":
                        contentType = 0;
                        break;
                    case "lo_viral":
                        contentType = MenuUtils.SECTION_LO_VIRAL;
                        arguments = new Bundle();
                        // The section title is the fixed label "Lo Viral", the same text shown as
                        // the tile's subtitle.
                        arguments.putString("TITLE_KEY", "Lo Viral");
                        arguments.putString("CATEGORY_KEY", mosaicItem.getCategoria());
                        arguments.putString("NID_KEY", mosaicItem.getNid());
                        break;
                    default:
                        contentType = 0;
                }

                // A contentType of 0 (dummy or any unmatched category) makes the tap do nothing;
                // otherwise mContext must be a HomeActivity for the cast to succeed.
                if (contentType != 0 &&
                    !category.contentEquals("dummy")) {
                    ((HomeActivity) mContext).OnItemSelected(
                            new NavigationItem(contentType), arguments, justReplace);
                }
            }
        }
    }

    /**
     * Ad tile that sizes, builds and loads its ad once when created, and covers the slot with a
     * placeholder image if loading fails.
     */
    public class AdViewHolder extends BaseAdapter.ViewHolder {

        public PublisherAdView ad;
        public SimpleDraweeView placeHolder;

        public AdViewHolder(final View itemView) {
            super(itemView);
            // Uses the same fixed size as the content tiles, so ads sit in the grid like any other
            // cell.
            itemView.setLayoutParams(
                    new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight));
            //cargando el anuncio
            final RelativeLayout relativeLayout = itemView.findViewById(R.id.native_ad);
            final RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The ad is centered in the native_ad container, with wrap-content size, so its AdSize
            // sets its bounds.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            //definicion del tamaño optimo del anuncio para el mosaico
            AdSize adSize = null;
            // The tile width is turned into dp and the largest size that fits is chosen: 1080 px
            // at density 2.625 gives 540 / 2.625 ≈ 205.7 dp, so 205 x 128; 720 px at density 2
            // gives 180 dp, so 158 x 99.
            if (((float) mMosaicWidth / mDisplayMetrics.density) >= 205) {
                adSize = new AdSize(205, 128);
            } else if (((float) mMosaicWidth / mDisplayMetrics.density) >= 185) {
                adSize = new AdSize(185, 116);
            } else {
                adSize = new AdSize(158, 99);
            }
            // The returned view gets its listener before loadAd is called below, so the result of
            // the load reaches the callbacks.
            ad = AdUtil.addPublisherNotLoadedAdView(relativeLayout, layoutParams,
                    "AD_MOSAIC_PARAM_KEY", -1, adSize);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The preference color is applied only after a successful load.
                    itemView.setBackgroundColor(mAdColor);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Each time this callback runs, a new placeholder that fills the container is
                    // added to it.
                    placeHolder = new SimpleDraweeView(mContext);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    placeHolder.setLayoutParams(layoutParams);
                    // The banner is read from mosaicobanner.png in the directory that getPath
                    // returns; when no directory is available, the bundled img_mosaico drawable is
                    // used.
                    String path = getPath();
                    if (path != null) {
                        File mosaicBanner = new File(path, "mosaicobanner.png");
                        WeakReference<Bitmap> weakReference = new WeakReference<>(
                                BitmapFactory.decodeFile(mosaicBanner.getAbsolutePath()));
                        // decodeFile returns null for a missing or unreadable file, and that null
                        // selects the bundled fallback image. The bitmap is read once and held
                        // in a local until set.
                        Bitmap bitmap = weakReference.get();
                        if (bitmap != null) {
                            placeHolder.setImageBitmap(bitmap);
                        } else {
                            placeHolder.setImageResource(R.drawable.img_mosaico);
                        }
                    } else {
                        placeHolder.setImageResource(R.drawable.img_mosaico);
                    }
                    // Center-crop fills the tile without distortion and trims whatever overflows.
                    placeHolder.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    relativeLayout.addView(placeHolder);
                }
            });
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            ad.loadAd(adRequest);
        }

        /**
         * Returns the app's external files directory when external storage is mounted and that
         * directory is available, otherwise the internal files directory, and returns null only if
         * both come back null.
         */
        public String getPath() {
            String path;
            File file;
            if(Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
                file = mContext.getExternalFilesDir(null);
                if (file == null) {
                    file = mContext.getFilesDir();
                }
            } else {
                file = mContext.getFilesDir();
            }
            if (file != null) {
                path = file.getAbsolutePath();
            }
            else {
                path = null;
            }
            return path;
        }
    }
}
