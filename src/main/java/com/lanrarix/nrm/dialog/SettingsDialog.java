/*
 * Shows two pairs of options, dark or light background and big or normal text, where only one
 * option in each pair can be on. Each choice is stored as a boolean in USER_PREFERENCES. The
 * chosen option is shown by tinting its dot with the primary color and the other dot gray.
 * setupConfiguration and setupPreferences are static and take the view and listener as parameters,
 * so another screen with the same view ids can reuse them. A dismiss listener set from outside is
 * called before the normal dismissal.
 */
package com.lanrarix.nrm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

public class SettingsDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Keys in USER_PREFERENCES; each is true when the big text or dark background option is
     * chosen, and a missing key reads as false.
     */
    public static final String IS_BIG_TEXT_SIZE_PARAM = "IS_BIG_TEXT_SIZE_PARAM";
    public static final String IS_DARK_BACKGROUND_PARAM = "IS_DARK_BACKGROUND_PARAM";

    /**
     * Held only in this field, so a dialog that the system recreates starts without it.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    private View mFragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mFragmentView = inflater.inflate(R.layout.settings_dialog, container, false);
        setupConfiguration(getContext(), mFragmentView, this);

        return mFragmentView;
    }

    /**
     * Wires the four options to the listener, then reapplies the stored state by calling
     * setupPreferences as if the saved option had been clicked; this also writes the same value
     * back.
     */
    public static void setupConfiguration(Context context, View fragmentView, View.OnClickListener clickListener)
    {
        fragmentView.findViewById(R.id.settings_dark_background).setOnClickListener(clickListener);
        fragmentView.findViewById(R.id.settings_light_background).setOnClickListener(clickListener);
        fragmentView.findViewById(R.id.settings_big_text_size).setOnClickListener(clickListener);
        fragmentView.findViewById(R.id.settings_normal_text_size).setOnClickListener(clickListener);

        SharedPreferences userPreferences = context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        boolean isDarkBackground = userPreferences.getBoolean(IS_DARK_BACKGROUND_PARAM, false);
        boolean isBigTextSize = userPreferences.getBoolean(IS_BIG_TEXT_SIZE_PARAM, false);

        setupPreferences(true, isDarkBackground ? R.id.settings_dark_background : R.id.settings_light_background, fragmentView, context);
        setupPreferences(false, isBigTextSize ? R.id.settings_big_text_size : R.id.settings_normal_text_size, fragmentView, context);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        // Any id other than the two background options is treated as a text-size option; only the
        // four option views have this listener.
        boolean isBackgroundClicked = viewId == R.id.settings_dark_background || viewId == R.id.settings_light_background;

        setupPreferences(isBackgroundClicked, viewId, mFragmentView, getContext());
    }

    /**
     * From the group and the clicked option id, works out the other option in the same group and
     * both dots, tints the dots, and saves whether the dark or big option was picked. For example,
     * a click on light background gives isClicked false and the other view
     * settings_dark_background. The clicked dot is then settings_light_background_dot, and false
     * is stored under IS_DARK_BACKGROUND_PARAM.
     */
    public static void setupPreferences(boolean isBackgroundSettings, int textViewId, View fragmentView, Context context)
    {
        boolean isClicked;
        int defaultTextView;
        int defaultTextIndicator;
        int clickedTextIndicator;
        String preferenceKey;

        if (isBackgroundSettings)
        {
            isClicked = textViewId == R.id.settings_dark_background;

            defaultTextView = R.id.settings_light_background;
            clickedTextIndicator = R.id.settings_dark_background_dot;
            defaultTextIndicator = R.id.settings_light_background_dot;

            if (!isClicked)
            {
                defaultTextView = R.id.settings_dark_background;

                clickedTextIndicator = R.id.settings_light_background_dot;
                defaultTextIndicator = R.id.settings_dark_background_dot;
            }
            preferenceKey = IS_DARK_BACKGROUND_PARAM;
        }
        else
        {
            isClicked = textViewId == R.id.settings_big_text_size;

            defaultTextView = R.id.settings_normal_text_size;
            clickedTextIndicator = R.id.settings_big_text_size_dot;
            defaultTextIndicator = R.id.settings_normal_text_size_dot;

            if (!isClicked)
            {
                defaultTextView = R.id.settings_big_text_size;

                clickedTextIndicator = R.id.settings_normal_text_size_dot;
                defaultTextIndicator = R.id.settings_big_text_size_dot;
            }
            preferenceKey = IS_BIG_TEXT_SIZE_PARAM;
        }

        // textViewId must be one of the four option layouts, because it is read as a LinearLayout
        // and its dot is looked up inside that layout.
        LinearLayout clickedLayout = fragmentView.findViewById(textViewId);
        setDotBackgroundColor(context, true, clickedLayout, clickedTextIndicator);

        LinearLayout defaultLayout = fragmentView.findViewById(defaultTextView);
        setDotBackgroundColor(context, false, defaultLayout, defaultTextIndicator);

        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk before this method returns.
        sharedPreferences.edit().putBoolean(preferenceKey, isClicked).commit();
    }

    public static void setDotBackgroundColor(Context context, boolean isSelected, ViewGroup view, int textIndicator)
    {
        Drawable circleBackground = ActivityCompat.getDrawable(context, R.drawable.circle_indicator_drawable);
        // SRC_ATOP keeps the circle's shape and fills it with the chosen color.
        circleBackground.setColorFilter(isSelected ? Configuration.mPrimaryColor : Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        View dotBackgroundView = view.findViewById(textIndicator);
        dotBackgroundView.setBackground(circleBackground);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Window window = getDialog().getWindow();

        if (window != null)
        {
            // Sets full width and content height, centered vertically, each time the dialog
            // resumes.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The outside listener runs before the base class handles the dismissal.
        if (mOnDismissListener != null)
        {
            mOnDismissListener.onDismiss(dialog);
        }

        super.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        mOnDismissListener = onDismissListener;
    }
}
