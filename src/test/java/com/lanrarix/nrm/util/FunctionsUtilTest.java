package com.lanrarix.nrm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Issue 4: the accent-free key the collaborators list sorts and indexes by, and the Spanish
 * dates of the podcast, interview and related-programme rows.
 */
public class FunctionsUtilTest {

    @Test
    public void accentedInitialsSortAndIndexWithTheirLetter() {
        // Plain compareTo puts accented capitals after z. Sorting on the accent-free key puts
        // Ángel after Ana and Óscar before Zoe.
        List<String> names = new ArrayList<>(Arrays.asList("Zoe Ríos", "Óscar Paz", "Ángel Díaz", "Beto Salas", "Ana Ruiz"));
        // ColaboradoresFragment's comparator
        names.sort((a, b) -> FunctionsUtil.removeAcentos(a).compareTo(FunctionsUtil.removeAcentos(b)));
        assertEquals(Arrays.asList("Ana Ruiz", "Ángel Díaz", "Beto Salas", "Óscar Paz", "Zoe Ríos"), names);
        // ColaboradoresAdapter's section letter and MenuAdapter's category key
        assertEquals("A", String.valueOf(FunctionsUtil.removeAcentos("ángel").charAt(0)).toUpperCase());
        assertEquals("ciencia_y_tecnologia", FunctionsUtil.removeAcentos("Ciencia y Tecnología").toLowerCase().replace(" ", "_"));
    }

    @Test
    public void getDateWritesSpanishNamesInTheDeviceZone() {
        // The default zone is JVM-wide, so it is restored in finally for later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
            // 2023-11-15 03:00 UTC is still Tuesday the 14th in Mexico City
            assertEquals("martes, 14 noviembre 2023", FunctionsUtil.getDate(null, 1700017200L, "EEEE, dd MMMM yyyy"));
            assertEquals("14 nov 2023", FunctionsUtil.getDate(null, 1700017200L, "dd MMM yyyy"));
            // Times are in seconds; 1704290400 is 14:00 UTC on 3 January, 08:00 in Mexico City.
            assertEquals("miércoles, 03 enero 2024", FunctionsUtil.getDate(null, 1704290400L, "EEEE, dd MMMM yyyy"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
