/*
 * Shows a horizontal strip of Wheel news cards with a title, filled from WheelViewModel's
 * LiveData, and hides itself entirely when the reply fails or has no items. onCreateView builds
 * the list, subscribes to the view model and then asks it to refresh. Each WheelResponse that
 * arrives replaces the adapter contents. A tapped card opens the news section in the host
 * HomeActivity with the item's section, category and id.
 */
package com.lanrarix.nrm.wheel;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.wheel.data.Wheel;
import com.lanrarix.nrm.wheel.data.WheelResponse;

import java.util.ArrayList;
import java.util.List;

public class WheelFragment extends Fragment implements WheelAdapter.OnWheelClicked {

    private WheelAdapter mWheelAdapter;
    private View mFragmentView;
    private WheelViewModel mWheelViewModel;

    public WheelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.wheel_fragment, container, false);

        TextView textViewTitle = mFragmentView.findViewById(R.id.wheel_title);
        textViewTitle.setTextColor(Configuration.mSecondaryColor);
        textViewTitle.setBackgroundColor(Configuration.mPrimaryColor);

        // The adapter must exist before observing, since a value the LiveData already holds is
        // delivered to processWheelNewsResponse once the view starts.
        setupRecyclerView();
        mWheelViewModel = ViewModelProviders.of(this).get(WheelViewModel.class);
        // Observed with the view's lifecycle, so a recreated view does not add a second observer.
        mWheelViewModel.getWheelNews().observe(getViewLifecycleOwner(), new Observer<WheelResponse>() {
            @Override
            public void onChanged(WheelResponse wheelResponse) {
                processWheelNewsResponse(wheelResponse);
            }
        });

        // This must follow getWheelNews, because refresh hands the repository the LiveData that
        // getWheelNews creates on its first call.
        makeWheelRequest();

        return mFragmentView;
    }

    private void processWheelNewsResponse(WheelResponse wheelResponse) {
        int responseStatus = wheelResponse.getHttpStatus();
        // Any status outside 200 to 299, such as 404 or 500, takes this path.
        if (responseStatus < 200 || responseStatus >= 300) {
            // Hide section on errors
            mFragmentView.setVisibility(View.GONE);
            return;
        }

        List<Wheel> wheelResponseList = wheelResponse.getWheelNews();
        // A 2xx reply without a body carries no list (null), like an empty one.
        if (wheelResponseList != null && !wheelResponseList.isEmpty()) {
            mWheelAdapter.clear();
            // The cast requires the repository to supply an ArrayList.
            mWheelAdapter.addAll((ArrayList<Wheel>) wheelResponseList);
            mFragmentView.setVisibility(View.VISIBLE);

            String title = wheelResponse.getTitle();
            TextView textViewTitle = mFragmentView.findViewById(R.id.wheel_title);
            if (title != null) {
                textViewTitle.setVisibility(View.VISIBLE);
                textViewTitle.setText(title);
            } else {
                textViewTitle.setVisibility(View.GONE);
            }
        } else {
            mFragmentView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Each card is two fifths of the screen width and has a width-to-height ratio of 1.61. A
        // screen 1080 px wide gives cards 432 px by 268 px (432 / 1.61 = 268.3, truncated).
        int widthElements = (int) (screenWidth * 2 / 5D);
        int heightElements = (int) (widthElements / 1.61);

        mWheelAdapter = new WheelAdapter(getContext(), widthElements, heightElements);
        mWheelAdapter.setOnWheelClicked(this);
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.wheel_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mWheelAdapter);
    }

    /**
     * Usable only after onCreateView, which assigns mWheelViewModel.
     */
    public void makeWheelRequest() {
        mWheelViewModel.refresh();
    }

    @Override
    public void onWheelClicked(Wheel item) {
        // The host must be a HomeActivity, or the cast below throws a ClassCastException. The
        // item's section, category and nid travel in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE_KEY", item.getSeccion());
        bundle.putString("CATEGORY_KEY", item.getCategoria());
        bundle.putString("NID_KEY", item.getNid());
        ((HomeActivity) getContext()).OnItemSelected(new NavigationItem(MenuUtils.MENU_NOTICIAS_ID), bundle, true);
    }
}
