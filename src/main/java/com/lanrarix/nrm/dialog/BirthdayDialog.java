/*
 * Lets the user pick a birth date with three number pickers, and on accept writes the day, month
 * name and year into text views inside a caller-supplied container. Each picker works on
 * zero-based indexes whose displayed strings carry the real values: years cover the last hundred,
 * months are names, and days run from 1 to the month's length. Changing the year or month rebuilds
 * the day list for that month. setBirthDayContainer must be called before accept is pressed.
 * setDaysResources switches to reading the container's child layout instead of view ids.
 */
package com.lanrarix.nrm.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;

import java.util.Calendar;

public class BirthdayDialog extends DialogFragment implements NumberPicker.OnValueChangeListener, View.OnClickListener {
    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private View mFragmentView;
    private LinearLayout mBirthDayContainer;
    /**
     * View ids of the day, month and year text views, read only in the default id mode.
     */
    private int[] mDaysResources;
    private static final int STATE_WITH_ID_RES = 0;
    private static final int STATE_WITH_INNER_RES = 1;
    /**
     * Starts as STATE_WITH_ID_RES; setDaysResources switches it to STATE_WITH_INNER_RES.
     */
    private int mMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.rounded_dialog);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        mFragmentView = inflater.inflate(R.layout.birthday_dialog, container, false);
        mDaysResources = new int[]{R.id.login_sign_up_birthday_day, R.id.login_sign_up_birthday_month, R.id.login_sign_up_birthday_year};
        Calendar calendar = Calendar.getInstance();
        int actualYear = calendar.get(Calendar.YEAR);
        mYearPicker = mFragmentView.findViewById(R.id.birthday_year);
        mYearPicker.setOnValueChangedListener(this);
        mYearPicker.setMinValue(0);
        mYearPicker.setMaxValue(99);
        // The last 100 years, ending with the current one
        actualYear -= 100;
        actualYear += 1;
        String[] values = new String[100];
        // If the current year is Y, index 0 shows Y-99 and index 99 shows Y; onValueChange parses
        // these strings back into years.
        for (int ix = 0; ix < values.length; ix++) {
            values[ix] = String.valueOf(actualYear++);
        }
        mYearPicker.setDisplayedValues(values);
        mYearPicker.setValue(mYearPicker.getMaxValue());
        mMonthPicker = mFragmentView.findViewById(R.id.birthday_month);
        mMonthPicker.setOnValueChangedListener(this);
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        values = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        mMonthPicker.setDisplayedValues(values);
        // Calendar.MONTH is zero-based, matching the 0..11 indexes of the month names.
        mMonthPicker.setValue(calendar.get(Calendar.MONTH));
        mDayPicker = mFragmentView.findViewById(R.id.birthday_day);
        mDayPicker.setOnValueChangedListener(this);
        int actualMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        values = new String[actualMaxDays];
        mDayPicker.setMinValue(0);
        // Day indexes are the day minus one, so a 30-day month gives indexes 0..29 shown as 1..30.
        mDayPicker.setMaxValue(actualMaxDays - 1);
        for (int ix = 0; ix < actualMaxDays; ix++) {
            values[ix] = String.valueOf(ix+1);
        }
        mDayPicker.setDisplayedValues(values);
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        Button aceptar = mFragmentView.findViewById(R.id.birthday_aceptar);
        aceptar.setOnClickListener(this);
        aceptar.setTextColor(Configuration.mPrimaryColor);
        // Not cancelable, so the accept button is the dialog's only way to close itself.
        setCancelable(false);
        return mFragmentView;
    }

    public void setBirthDayContainer(LinearLayout container) {
        this.mBirthDayContainer = container;
    }

    public void setDaysResources(int... daysResources) {
        // Exactly three ids are accepted; in inner mode, onClick reads the container's children
        // rather than these ids.
        if (daysResources.length < 3 || daysResources.length > 3) {
            throw new IllegalArgumentException("El número de parametros deben ser 3");
        }
        mMode = STATE_WITH_INNER_RES;
        mDaysResources = daysResources;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.birthday_month:
            case R.id.birthday_year:
                Calendar calendar = Calendar.getInstance();
                // The year comes from the displayed string, because the index is only an offset
                // from the first year shown.
                calendar.set(Calendar.YEAR, Integer.parseInt(mYearPicker.getDisplayedValues()[mYearPicker.getValue()]));
                calendar.set(Calendar.MONTH, mMonthPicker.getValue());
                int actualMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                String[] values = new String[actualMaxDays];
                // Displayed values are cleared before the range changes, so the array sized for
                // the previous month is never held against the new range; lowering the maximum
                // also pulls a too-high day down to the new last day.
                mDayPicker.setDisplayedValues(null);
                mDayPicker.setMinValue(0);
                mDayPicker.setMaxValue(actualMaxDays - 1);
                for (int ix = 0; ix < actualMaxDays; ix++) {
                    values[ix] = String.valueOf(ix+1);
                }
                mDayPicker.setDisplayedValues(values);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        TextView day = null;
        TextView month = null;
        TextView year = null;
        CardView containerDay;
        CardView containerMonth;
        CardView containerYear;
        if (mMode == STATE_WITH_ID_RES) {
            day = mBirthDayContainer.findViewById(mDaysResources[0]);
            month = mBirthDayContainer.findViewById(mDaysResources[1]);
            year = mBirthDayContainer.findViewById(mDaysResources[2]);
        } else if (mMode == STATE_WITH_INNER_RES) {
            // Inner mode expects the container's first three children to be CardViews in day,
            // month, year order, each holding its text view as its first child.
            containerDay = (CardView)mBirthDayContainer.getChildAt(0);
            day = (TextView)containerDay.getChildAt(0);
            containerMonth = (CardView)mBirthDayContainer.getChildAt(1);
            month = (TextView)containerMonth.getChildAt(0);
            containerYear = (CardView)mBirthDayContainer.getChildAt(2);
            year = (TextView)containerYear.getChildAt(0);
        }
        // If the day view is not found, nothing is written, but the dialog still closes.
        if (day != null) {
            day.setText(mDayPicker.getDisplayedValues()[mDayPicker.getValue()]);
            month.setText(mMonthPicker.getDisplayedValues()[mMonthPicker.getValue()]);
            year.setText(mYearPicker.getDisplayedValues()[mYearPicker.getValue()]);
        }
        dismiss();
    }
}
