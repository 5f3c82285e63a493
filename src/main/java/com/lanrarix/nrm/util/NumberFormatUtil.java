package com.lanrarix.nrm.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Clase utilizada para formatar los valores numericos
 *
 */
public class NumberFormatUtil {

    /**
     * The static fields are reassigned on every call, so concurrent calls may overwrite each
     * other's formatter.
     */
    private static DecimalFormat formatoDecimal;
    private static DecimalFormatSymbols formatSymbols;

    /**
     * Patron de para separar por coma cada 3 dígitos.
     *
     * @param miles Valor a separar
     * @return Valor separado por coma
     */
    public static String mileSeparatorFormat(int miles) {
        // Grouping and decimal symbols are fixed instead of taken from the locale, for example
        // 1234567 gives "1,234,567".
        final String PATTERN = "#,###.##";
        formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(',');
        formatoDecimal = new DecimalFormat(PATTERN, formatSymbols);
        return formatoDecimal.format(miles);
    }

    /**
     * Formatea un valor con dos decimales y punto como separador decimal.
     *
     * @param decimal Valor a formatear
     * @return Valor con dos decimales
     */
    public static String decimalPercentFormat(float decimal) {
        // With "#.00" values below 1 have no leading zero, for example 0.5 gives ".50".
        final String PATTERN = "#.00";
        formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(',');
        formatoDecimal = new DecimalFormat(PATTERN, formatSymbols);
        return formatoDecimal.format(decimal);
    }

    /**
     * Método para darle formato a un double con separador de ','.
     *
     * @param miles Valor a formatear
     * @param decs  sufijo de patron para los decimales; solo se usa el primero
     * @return Valor identificado con coma separadora de miles
     * <p>
     * ---------
     * Opci&oacute;ne de Formato:
     * #       - Digito
     * .       - Separador de decimal
     * ,       - Separador de miles
     * E       - Separador de exponente
     * ;       - Separador de patrones
     * %       - Multiplica por 100 y muestra como porcentaje
     * \u2030 (\u0609) - Multiplica por 1000 y muestra como por mil
     * \u00A4 (\u00A4) -	Cantidad en moneda local
     * '       - Utilizado para agregar un caracter especial en el prefijo o sufijo
     */
    public static String decimalFormat(double miles, String... decs) {
        // Only decs[0] is used; for example ".00" gives "#,##0.00", so 1234.5 gives "1,234.50".
        // Separators follow the default locale.
        final String PATTERN = decs.length != 0 ? "#,##0" + decs[0] : "#,##0";
        formatoDecimal = new DecimalFormat(PATTERN);

        return formatoDecimal.format(miles);
    }

    /**
     * @param miles Valor a aplicar el formato
     * @return Valor con formato
     */
    public static String decimalFormat(BigDecimal miles) {
        // Rounds down to two decimals before formatting, so 1.239 gives "1.23", never "1.24". A
        // null value throws NullPointerException.
        return String.format(Locale.ENGLISH, "%,.2f", miles.setScale(2, RoundingMode.DOWN));
    }

    /**
     * Convierte String a double
     *
     * @param cadena String a convertir a double
     */
    public static double convertStringToDouble(String cadena) {
        double retorno;
        //noinspection UnusedAssignment
        retorno = 0;
        try {
            // Unparsable text gives 0, so a real 0 cannot be told apart from bad input. A null
            // string throws NullPointerException here, because only NumberFormatException is
            // caught.
            retorno = Double.parseDouble(cadena);
        } catch (NumberFormatException nfe) {
            return 0;
        }

        return retorno;
    }
}
