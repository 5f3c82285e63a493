/*
 * Adds a scrollable TabLayout to the toolbar activity and ties tab selection to deployFragment,
 * which subclasses override to swap the content for the chosen tab position. setupTabLayout builds
 * tabs from a flag and a list of labels, each tab with a TextView custom view whose colors the
 * selection callbacks swap, and removeTabLayout removes them again. The fragment is redeployed on
 * every resume as well as on every selection.
 */
package com.lanrarix.nrm.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

public abstract class TabLayoutActivity extends ToolbarActivity implements TabLayout.OnTabSelectedListener {

    /*
    * 1 -> Titulo del tab a texto plano.
    * 2 -> Primera letra del día de la semana.
    * */
    public TabLayout mTabLayout;
    protected Fragment mTabFragment;
    public FragmentManager mFragmentManager;
    protected int mFragmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after ToolbarActivity.onCreate has set the layout, which must contain
        // R.id.tablayout.
        mTabLayout = findViewById(R.id.tablayout);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.addOnTabSelectedListener(this);
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The position passed here is -1 when no tab is selected, so an overriding deployFragment
        // receives that value too.
        deployFragment(getSelectedTabPosition());
    }

    /**
     * New tabs are appended to any already present; a flag other than 1 or 2 adds tabs with
     * neither a custom view nor text.
     */
    public void setupTabLayout(int flag, String... parameters) {
        String options;
        TextView textView;
        for (int i = 0; i < parameters.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            switch (flag) {
                case 1:
                    textView = new TextView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(Color.WHITE);
                    // TabLayout writes the tab text into a custom view's TextView with id
                    // android.R.id.text1, so setText below lands in this view.
                    textView.setId(android.R.id.text1);
                    textView.setTextColor(Color.BLACK);
                    tab.setCustomView(textView);
                    options = parameters[i];
                    tab.setText(options);
                    break;
                case 2:
                    textView = new TextView(this);
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setId(android.R.id.text1);
                    textView.setTextColor(Configuration.mPrimaryColor);
                    tab.setCustomView(textView);
                    options = parameters[i];
                    // Null or empty labels become empty, labels containing HOY stay whole, and any
                    // other label is cut to its first character, so ABC becomes A.
                    options = options != null && !options.isEmpty() ? options.contains("HOY") ? options : options.substring(0, 1) : "";
                    tab.setText(options);
                    break;
            }
            // The first tab added to an empty layout becomes selected, which runs onTabSelected
            // and deploys position 0.
            mTabLayout.addTab(tab);
        }
        mTabLayout.setVisibility(View.VISIBLE);
    }

    public void removeTabLayout() {
        mTabLayout.removeAllTabs();
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A selected tab gets a primary color background with white text, and onTabUnselected
        // reverses this, so flag 1 tabs change from black to primary text once deselected.
        if (tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Configuration.mPrimaryColor);
            ((TextView) tab.getCustomView()).setTextColor(Color.WHITE);
        }
        deployFragment(mTabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Color.WHITE);
            ((TextView) tab.getCustomView()).setTextColor(Configuration.mPrimaryColor);
        }
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setTabLayoutVisibility(int visibility) {
        mTabLayout.setVisibility(visibility);
    }

    public int getSelectedTabPosition() {
        return mTabLayout.getSelectedTabPosition();
    }

    /*
     * Método utilizado para cambiar el fragment de la actividad base.
     * Este método va a ser implementado por cada actividad.
     * */
    public void deployFragment(int id) {

    }

}
