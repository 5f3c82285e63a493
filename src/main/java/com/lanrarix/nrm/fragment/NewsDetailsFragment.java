/*
 * Loads one news article by nid and category with a JSON post. It fills the header image, title
 * and body from the first returned entry and a sideways strip from the rest. The options menu is
 * switched on only once a response arrives, so onCreateOptionsMenu runs after mLink is known. The
 * share item sends mLink, and the reading item opens SettingsDialog, whose dismissal reapplies the
 * stored colors and text sizes through setupReadingOptions. Those options are also applied each
 * time an article arrives, so the page starts in the stored style.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.NewsDetailsAdapter;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.SettingsDialog;
import com.lanrarix.nrm.model.New;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.view.MoreInfoItemDecorator;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Detail page for one news item (Details block 2): the request returns a list whose first entry is
 * the article and whose other entries are related news.
 */
public class NewsDetailsFragment extends NRMFragment {

    /**
     * This tags the single request so onResponse can recognise it, and other codes fall through
     * the switch untouched.
     */
    private final int REQUEST_CODE = 0;
    /**
     * The category is sent as "categoria" in the request body and is read once, in onCreateView.
     */
    private String mCategory;
    /**
     * The link stays null until a response brings a non-empty one, and while it is null the share
     * item is hidden.
     */
    private String mLink;

    /**
     * Arguments may be null, because onCreateView substitutes an empty bundle.
     */
    public static NewsDetailsFragment newInstance(Bundle arguments) {
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing bundle is replaced by an empty one so every lookup below falls back to its
        // default.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // The title is chosen from TITLE_KEY first, then the stored
        // MOSAIC_TITLE_NOTICIAS_PARAM_KEY, then "Noticias"; the cast below requires a
        // ToolbarActivity host.
        String defaultTitle = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).getString("MOSAIC_TITLE_NOTICIAS_PARAM_KEY", "Noticias");
        ((ToolbarActivity) getActivity()).setToolbarTitle(arguments.getString("TITLE_KEY", defaultTitle));
        // Plain news come without a category; Enfoque and pushed news carry their own.
        mCategory = arguments.getString("CATEGORY_KEY", "noticia");

        mFragmentView = inflater.inflate(R.layout.news_details_fragment, container, false);

        // The screen width sizes the header image. For example, 1080 px wide gives a 720 px tall
        // image, and the int cast drops any fraction.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Header height is width / 1.5, as in the other detail pages.
        mFragmentView.findViewById(R.id.news_details_image).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (metrics.widthPixels / 1.5f)));

        ((TextView) mFragmentView.findViewById(R.id.news_details_related_heading)).setTextColor(Configuration.mPrimaryColor);

        // The response fills views of mFragmentView, so loading may start only after inflation.
        onRefresh();

        return mFragmentView;
    }

    /**
     * This runs only after setHasOptionsMenu(true) in onResponse, so mLink already reflects the
     * loaded article.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both menus go into the same menu, and the icon loop below expects the share and
        // reading_options items to exist.
        inflater.inflate(R.menu.share_menu, menu);
        inflater.inflate(R.menu.reading_menu, menu);
        // The share item is offered only when the article has a link.
        menu.findItem(R.id.share).setVisible(mLink != null);

        // Both icons are tinted with the toolbar text color. mutate() gives each drawable its own
        // state, so the tint does not carry over to other uses of the same icon resource.
        for (int itemId : new int[]{R.id.share, R.id.reading_options}) {
            MenuItem menuItem = menu.findItem(itemId);
            Drawable drawable = menuItem.getIcon();
            drawable.mutate().setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
            menuItem.setIcon(drawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share sends mLink as plain text through a system chooser titled "Compartir link".
        if (item.getItemId() == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mLink);
            startActivity(Intent.createChooser(sendIntent, "Compartir link"));
        } else if (item.getItemId() == R.id.reading_options) {
            SettingsDialog settingsDialog = new SettingsDialog();
            // The stored options are reapplied whenever the dialog closes, whether or not they
            // changed.
            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setupReadingOptions();
                }
            });
            settingsDialog.show(getChildFragmentManager(), "SettingsDialog");
        }
        // Both branches still fall through to the default handling, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the reading options that SettingsDialog stores (from Configuración or this page's
     * menu) to the article: dark background with light text, and big text.
     */
    private void setupReadingOptions() {
        // USER_PREFERENCES is read on every call, so values saved by SettingsDialog show on the
        // next call; both flags default to off.
        SharedPreferences userPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        boolean isDarkBackground = userPreferences.getBoolean(SettingsDialog.IS_DARK_BACKGROUND_PARAM, false);
        boolean isBigTextSize = userPreferences.getBoolean(SettingsDialog.IS_BIG_TEXT_SIZE_PARAM, false);
        // Dark mode swaps the pair: white text on #212121, otherwise #212121 text on white.
        int textColor = isDarkBackground ? Color.WHITE : Color.parseColor("#212121");

        mFragmentView.setBackgroundColor(isDarkBackground ? Color.parseColor("#212121") : Color.WHITE);
        TextView title = mFragmentView.findViewById(R.id.news_details_title);
        title.setTextColor(textColor);
        // Sizes are in scaled pixels, the default unit of setTextSize. Big text raises the title
        // from 20 to 26 and the body from 14 to 20.
        title.setTextSize(isBigTextSize ? 26 : 20);
        TextView text = mFragmentView.findViewById(R.id.news_details_text);
        text.setTextColor(textColor);
        text.setTextSize(isBigTextSize ? 20 : 14);
    }

    @Override
    public void makeRequest() {
        // categoria and nid are sent as a JSON object built from this map.
        Map<String, String> params = new HashMap<>();
        params.put("categoria", mCategory);
        params.put("nid", mNid);

        // The response is parsed as an array of New. The text argument sits where the list screens
        // pass their pull-to-refresh view.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, REQUEST_CODE, New.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {
        switch (requestCode) {
            case REQUEST_CODE:
                ArrayList<New> items = (ArrayList<New>) data;
                // An empty list leaves the page as inflated, with no menu and no content.
                if (items.size() > 0) {
                    New news = items.get(0);

                    // A null or empty link leaves mLink unchanged, so on a first load the share
                    // item stays hidden.
                    if (news.getLink() != null && !news.getLink().isEmpty()) {
                        mLink = news.getLink();
                    }
                    // This triggers onCreateOptionsMenu, and it comes after mLink is set so the
                    // share visibility is computed from the loaded link.
                    setHasOptionsMenu(true);
                    setupReadingOptions();

                    ((SimpleDraweeView) mFragmentView.findViewById(R.id.news_details_image)).setImageURI(Uri.parse(news.getImage()));
                    ((TextView) mFragmentView.findViewById(R.id.news_details_title)).setText(news.getTitle());
                    // A missing body shows as empty text; any other body is passed through
                    // FunctionsUtil.deleteHTMLLabels first.
                    String text = news.getTexto();
                    ((TextView) mFragmentView.findViewById(R.id.news_details_text)).setText(text != null ? FunctionsUtil.deleteHTMLLabels(text) : "");

                    // Everything after the first entry is a related news item.
                    if (items.size() == 1) {
                        // With only the article there is nothing related to show, so the related
                        // container is hidden.
                        mFragmentView.findViewById(R.id.news_details_related_container).setVisibility(View.GONE);
                    } else {
                        // Entries 1 to size-1 are copied into a new list; for example, 5 entries
                        // give 4 related news.
                        ArrayList<New> relatedNews = new ArrayList<>(items.subList(1, items.size()));

                        NewsDetailsAdapter adapter = new NewsDetailsAdapter(getActivity());
                        RecyclerView relatedLayout = mFragmentView.findViewById(R.id.news_details_related);
                        // A single horizontal row makes the related news scroll sideways.
                        relatedLayout.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                        relatedLayout.setAdapter(adapter);
                        // Spacing between related items is the quarter vertical margin dimension,
                        // converted to whole pixels.
                        relatedLayout.addItemDecoration(new MoreInfoItemDecorator((int) getResources().getDimension(R.dimen.activity_quarter_vertical_margin)));

                        adapter.addAll(relatedNews);
                    }
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}
}
