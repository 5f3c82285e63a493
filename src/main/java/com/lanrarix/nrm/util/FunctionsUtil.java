package com.lanrarix.nrm.util;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;

import java.text.DateFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by many screens: dp to pixels, accent removal, Spanish dates and HTML
 * stripping.
 */
public class FunctionsUtil {

    private static final String[] MESES = {"enero", "febrero", "marzo", "abril", "mayo", "junio",
            "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"};
    private static final String[] MESES_CORTOS = {"ene", "feb", "mar", "abr", "may", "jun",
            "jul", "ago", "sep", "oct", "nov", "dic"};
    // Calendar numbers the days from 1 (Sunday), so index 0 is left empty.
    private static final String[] DIAS = {"", "domingo", "lunes", "martes", "miércoles", "jueves",
            "viernes", "sábado"};
    private static final String[] DIAS_CORTOS = {"", "dom", "lun", "mar", "mié", "jue", "vie", "sáb"};

    private FunctionsUtil() {
    }

    /**
     * Rounds to the nearest pixel for the screen density of the context.
     */
    public static int convertDpToPixels(float dp, Context context) {
        // For example, 8 dp at density 2.625 gives 21.0, so 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Drops the accents and other diacritics, so "Ángel" gives "Angel" and "ñ" gives "n". The case
     * is kept.
     */
    public static String removeAcentos(String text) {
        // NFD splits "Á" into "A" plus a combining accent, and \p{M} then removes the combining
        // marks. Without NFD the precomposed letters would pass unchanged.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Formats a time given in seconds (Drupal's "created") with Spanish month and day names, in
     * the device time zone; for example "EEEE, dd MMMM yyyy" gives "martes, 14 noviembre 2023".
     */
    public static String getDate(Context context, long seconds, String pattern) {
        // The names are set explicitly, so the output keeps this lowercase spelling whatever the
        // device's Spanish locale data says.
        DateFormatSymbols symbols = new DateFormatSymbols(new Locale("es"));
        symbols.setMonths(MESES);
        symbols.setShortMonths(MESES_CORTOS);
        // setWeekdays reads the array by Calendar day number, with SUNDAY = 1.
        symbols.setWeekdays(DIAS);
        symbols.setShortWeekdays(DIAS_CORTOS);
        SimpleDateFormat format = new SimpleDateFormat(pattern, symbols);
        // The multiplication is in long, so no int overflow. For example, 1700000000 s gives
        // 1700000000000 ms. No time zone is set on the format, so the device default applies.
        return format.format(new Date(seconds * 1000));
    }

    /**
     * Removes the HTML tags and decodes the entities, leaving plain text without surrounding
     * blank lines.
     */
    @SuppressWarnings("deprecation")
    public static String deleteHTMLLabels(String html) {
        // fromHtml ends paragraphs with newlines, and trim removes them.
        return Html.fromHtml(html).toString().trim();
    }
}
