/*
 * Loads the collaborator list, splits it into one tab per category, and shows the selected
 * category's entries in a searchable, alphabet-indexed list. makeRequest sends a GET through
 * Receiver, and onResponse passes the parsed wrappers to ColaboradoresSorter. That background task
 * sorts each category's entries and reports back through onListSorted. onListSorted stores the
 * wrappers, rebuilds the tabs and enables the search menu, so search only appears once data
 * exists. Selecting a tab refills the shared adapter from the wrapper at that index, and tapping a
 * row opens DetailsActivity with the entry's nid.
 */
package com.lanrarix.nrm.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.ColaboradoresAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.listener.OnListSortedListener;
import com.lanrarix.nrm.model.Colaborador;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.wrapper.ColaboradoresWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Covers the unchecked casts of the untyped response and sorted list to
 * ArrayList<ColaboradoresWrapper>, and the generic varargs of the sorter.
 */
@SuppressWarnings("unchecked")
public class ColaboradoresFragment extends NRMFragment implements AdapterView.OnItemClickListener,
        TabLayout.OnTabSelectedListener, OnListSortedListener {

    String mParam;
    private final String TAG = ColaboradoresFragment.class.getSimpleName();
    /**
     * Category groups in tab order; null until the first sort finishes, and read by tab index in
     * setupTabLayout and onTabSelected.
     */
    ArrayList<ColaboradoresWrapper> mColaboradoresWrappers;
    /**
     * Kept so onStop can cancel a sort that is still running.
     */
    ColaboradoresSorter mColaboradoresSorter;
    private final int AD_SEPARATION_NUMBER = 30;
    private int mSelectedTabPosition;
    private ColaboradoresAdapter mAdapter;
    /**
     * Tags the collaborator request so onResponse only starts sorting for this response.
     */
    private final int REQUEST_CODE = 0;

    public ColaboradoresFragment() {
    }

    public static Fragment newInstance(Bundle args) {
        ColaboradoresFragment fragment = new ColaboradoresFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle("Colaboradores");
        // setupTabLayout later finds the tab layout inside this view, so it must be inflated
        // before any sort result arrives.
        mFragmentView = inflater.inflate(R.layout.colaboradores_fragment, container, false);
        // One adapter is shared by tab selection, the search filter and item clicks.
        mAdapter = new ColaboradoresAdapter(getContext());
        mAdapter.setOnClickListener(this);

        IndexFastScrollRecyclerView indexFastScrollRecyclerView = mFragmentView.findViewById(R.id.list);
        // Index bar shows no letter preview, black letters, no highlighted letter and a fully
        // transparent background (value 0).
        indexFastScrollRecyclerView.setPreviewVisibility(false);
        indexFastScrollRecyclerView.setIndexBarTextColor("#000000");
        indexFastScrollRecyclerView.setIndexBarHighLateTextVisibility(false);
        indexFastScrollRecyclerView.setIndexBarTransparentValue(0);
        indexFastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        indexFastScrollRecyclerView.setAdapter(mAdapter);

        // Runs on every view creation, so recreating the view loads the data again.
        onRefresh();
        return mFragmentView;
    }

    public void setupTabLayout() {
        TabLayout tabLayout = mFragmentView.findViewById(R.id.tablayout);
        // Clearing first keeps a repeated call after a new sort from leaving old tabs in place.
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Configuration.mPrimaryColor);
        // A zero-height indicator hides the underline; selection is shown instead by recoloring
        // the custom view in onTabSelected and onTabUnselected.
        tabLayout.setSelectedTabIndicatorHeight(0);

        for (int i = 0; i < mColaboradoresWrappers.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            // TabLayout writes the tab text into a custom view's TextView with id
            // android.R.id.text1, which is how setText below reaches this view.
            textView.setId(android.R.id.text1);
            textView.setTextColor(Configuration.mPrimaryColor);
            tab.setCustomView(textView);
            // Tab i corresponds to wrapper i, the same index onTabSelected uses to fill the list.
            tab.setText(mColaboradoresWrappers.get(i).getCategoria());
            tabLayout.addTab(tab);
        }

        // With no categories no tab is selected and the list stays empty; otherwise the first
        // category is selected and shown.
        if (mColaboradoresWrappers.size() > 0) {
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void makeRequest() {

        // Configured for GET with array parsing into ColaboradoresWrapper, tagged with
        // REQUEST_CODE, and shows the loading text.
        Receiver colaboradoresRequest = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, ColaboradoresWrapper.class, getString(R.string.loading));
        colaboradoresRequest.execute(ConstantsUtil.URL_COLABORADORES, "");
        mRequestQueue.add(colaboradoresRequest);
    }

    /**
     * Player state changes have no effect on this screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {

    }


    @Override
    public void onResponse(int requestCode, Object response) {
        if (requestCode == REQUEST_CODE) {
            // A new sorter is made for each response, replacing the stored reference that onStop
            // checks.
            mColaboradoresSorter = new ColaboradoresSorter(getActivity());
            mColaboradoresSorter.setOnListSortedListener(this);
            mColaboradoresSorter.execute((ArrayList<ColaboradoresWrapper>) response);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mSelectedTabPosition = tab.getPosition();

        // Selected tab gets the primary color as background and white text, the reverse of the
        // unselected look.
        if (tab.getCustomView() != null) {
            if (tab.getCustomView() instanceof TextView) {
                tab.getCustomView().setBackgroundColor(Configuration.mPrimaryColor);
                ((TextView) tab.getCustomView()).setTextColor(Color.WHITE);
            }
        }

        // If the index has no wrapper or its list fails to load, the exception is printed and the
        // list stays cleared.
        try {
            mAdapter.clear();
            mAdapter.addAll(mColaboradoresWrappers.get(tab.getPosition()).getColaboradores());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the unselected look of white background and primary-colored text.
        if (tab.getCustomView() != null) {
            if (tab.getCustomView() instanceof TextView) {
                tab.getCustomView().setBackgroundColor(Color.WHITE);
                ((TextView) tab.getCustomView()).setTextColor(Configuration.mPrimaryColor);
            }
        }
    }

    /**
     * Reselecting a tab leaves the shown list as it is.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Runs only after onListSorted calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        Drawable drawable = searchItem.getIcon();
        // mutate() gives this item its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        drawable.mutate().setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        searchItem.setIcon(drawable);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // search_src_text is the text field inside the AppCompat SearchView.
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Configuration.mToolbarTextColor);
        searchTextView.setHintTextColor(Configuration.mToolbarTextColor);
        searchView.setQueryHint("Buscar");

        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.MULTIPLY);

        ImageView closeButtonImage = searchView.findViewById(R.id.search_close_btn);
        closeButtonImage.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.MULTIPLY);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, over the entries the adapter currently holds, which
                // are the selected tab's entries.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(query);
                }
                return true;
            }
        });
    }

    @Override
    public void onListSorted(ArrayList list) {
        // Receives either the sorted wrappers or, after cancellation, an empty list.
        mColaboradoresWrappers = list;
        setupTabLayout();
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        if (mColaboradoresSorter != null) {
            // Cancelling makes the sorter call onCancelled instead of onPostExecute, which reports
            // an empty list.
            if (mColaboradoresSorter.getStatus() == AsyncTask.Status.RUNNING) {
                mColaboradoresSorter.cancel(true);
            }
        }
        super.onStop();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes the adapter's current list, so it follows whatever the tab and
        // filter left in it.
        Colaborador colaborador = mAdapter.getList().get(position);

        Bundle extras = new Bundle();
        // The detail screen gets the nid inside a bundle under ARGUMENTS_KEY, and BLOCK_KEY
        // selects the collaborator detail section.
        extras.putString("NID_KEY", colaborador.getNid());

        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("ARGUMENTS_KEY", extras);
        intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_COLABORADORES_DETAIL);
        startActivity(intent);
    }

    /**
     * Inner class, so each instance holds a reference to this fragment.
     */
    public class ColaboradoresSorter extends AsyncTask<ArrayList<ColaboradoresWrapper>, Object, ArrayList<ColaboradoresWrapper>> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute or onCancelled, as long as the
         * activity is not finishing.
         */
        private final ProgressDialog mProgressDialog;
        private final FragmentActivity mAppCompatActivity;
        private OnListSortedListener mOnListSortedListener;

        public ColaboradoresSorter(FragmentActivity appCompatActivity) {
            mAppCompatActivity = appCompatActivity;

            mProgressDialog = new ProgressDialog(appCompatActivity);
            mProgressDialog.setMessage("Cargando");
        }

        public void setOnListSortedListener(OnListSortedListener listener) {
            mOnListSortedListener = listener;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<ColaboradoresWrapper> doInBackground(ArrayList<ColaboradoresWrapper>... arrayLists) {

            // Only the first argument is used.
            ArrayList<ColaboradoresWrapper> data = arrayLists[0];

            // Null or empty input yields a new empty list; otherwise each category is sorted in
            // place and the same list is returned.
            if (data != null && !data.isEmpty()) {
                for (ColaboradoresWrapper colaboradoresWrapper : data) {
                    // Sorts entries within each category while keeping category order. Accents are
                    // removed before comparing, so "Árbol" becomes "Arbol" and sorts before
                    // "Zeta", while the raw 'Á' would sort after 'Z'. compareTo is case-sensitive,
                    // so "banco" still sorts after "Zeta".
                    Collections.sort(colaboradoresWrapper.getColaboradores(), new Comparator<Colaborador>() {
                        @Override
                        public int compare(Colaborador o1, Colaborador o2) {
                            return FunctionsUtil.removeAcentos(o1.getTitle()).compareTo(FunctionsUtil.removeAcentos(o2.getTitle()));
                        }
                    });
                }
                return data;
            } else
                return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(ArrayList<ColaboradoresWrapper> colaboradoresWrappers) {
            // While the activity is finishing, the dialog is left alone and no result is
            // delivered.
            if (!mAppCompatActivity.isFinishing()) {
                mProgressDialog.dismiss();
                if (mOnListSortedListener != null)
                    mOnListSortedListener.onListSorted(colaboradoresWrappers);
            }
        }

        @Override
        protected void onCancelled(ArrayList<ColaboradoresWrapper> colaboradoresWrappers) {
            // A cancelled sort still reports an empty list, so the tabs are rebuilt with none.
            if (!mAppCompatActivity.isFinishing()) {
                mProgressDialog.dismiss();
                if (mOnListSortedListener != null)
                    mOnListSortedListener.onListSorted(new ArrayList<>());
            }
        }
    }

}
