/*
 * Base activity that sets the subclass layout and styles a custom toolbar from Configuration
 * colors: a left-to-right gradient background, a matching status bar, colored title text and a
 * tinted back arrow. The toolbar shows either the title text or the image, never both. The home
 * button hides the keyboard before going back.
 */
package com.lanrarix.nrm.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

public abstract class ToolbarActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    protected ImageView mToolbarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set on Lollipop and later, where the window flag is required for
        // it to take effect; this step runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Configuration.mToolbarColor1);
        }
        super.onCreate(savedInstanceState);
        // getLayoutResource must return a layout containing toolbar, toolbar_title and
        // toolbar_image, because the lookups below are used without null checks.
        setContentView(getLayoutResource());
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden so that only the custom toolbar_title view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setTextColor(Configuration.mToolbarTextColor);
        mToolbarImage = findViewById(R.id.toolbar_image);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Configuration.mToolbarColor1, Configuration.mToolbarColor2});
        gradientDrawable.setCornerRadius(0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mToolbar.setBackground(gradientDrawable);
        else
            mToolbar.setBackgroundDrawable(gradientDrawable);
        setBackIconColor(Configuration.mToolbarTextColor);
        // Hardware volume keys adjust media volume while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public abstract int getLayoutResource();

    public void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarImage.setVisibility(View.GONE);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarTitle(int resourceId) {
        mToolbarTitle.setText(resourceId);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarImage.setVisibility(View.GONE);
    }

    public void setToolbarImage() {
        mToolbarImage.setVisibility(View.VISIBLE);
        mToolbarTitle.setVisibility(View.GONE);
    }

    public void setBackIconAsDisplayHome() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setBackIconColor(int color) {
        // The ic_back drawable is tinted with SRC_ATOP, which keeps its shape and replaces its
        // color.
        Drawable upArrow = ActivityCompat.getDrawable(this, R.drawable.ic_back);
        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden first using the focused view's window token; this step is
            // skipped when no view has focus.
            View focus = getCurrentFocus();
            if (focus != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            onBackPressed();
        }
        // The home press still falls through to the superclass after onBackPressed.
        return super.onOptionsItemSelected(item);
    }

}
