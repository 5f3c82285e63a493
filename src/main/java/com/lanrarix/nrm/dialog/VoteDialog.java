/*
 * The title and message travel in the fragment arguments, so they are still there when the
 * framework recreates the dialog. A tap on the button dismisses the dialog. onDismiss then passes
 * the event to the listener set through setOnDismissListener, if any, before the base class
 * handles it.
 */
package com.lanrarix.nrm.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

/**
 * Acknowledgement with a title, a message and one button that closes it, shown after a vote or a
 * submission.
 */
public class VoteDialog extends DialogFragment implements View.OnClickListener {

    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Use this factory instead of the constructor, so that both texts are stored in the arguments
     * that onCreateView reads.
     */
    public static VoteDialog newInstance(String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_KEY, title);
        arguments.putString(MESSAGE_KEY, message);
        VoteDialog dialog = new VoteDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();

        if (window != null) {
            // Must be called before the dialog's content is set; it removes the window title so
            // that only the inflated layout shows.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View fragmentView = inflater.inflate(R.layout.vote_dialog, container, false);

        ((TextView) fragmentView.findViewById(R.id.vote_dialog_title)).setText(getArguments().getString(TITLE_KEY));
        ((TextView) fragmentView.findViewById(R.id.vote_dialog_message)).setText(getArguments().getString(MESSAGE_KEY));

        Button btOk = fragmentView.findViewById(R.id.vote_dialog_ok);
        Configuration.setupButton(getContext(), btOk);
        btOk.setOnClickListener(this);

        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        // Calling dismiss leads to onDismiss below, so the external listener also runs when the
        // button is tapped.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener runs before the base class tears the dialog down, as in
        // SettingsDialog.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }

        super.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // The listener is held only in this field and not in the arguments, so it has to be set
        // again on a recreated dialog.
        mOnDismissListener = onDismissListener;
    }
}
