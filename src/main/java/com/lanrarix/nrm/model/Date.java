/*
 * Plain holder for a dated entry with a description, day, month, year and country, all kept as
 * strings and mapped by Jackson through the getters and setters. Its two static helpers convert
 * between Spanish month names and zero-based month numbers.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Date {

    private String descripcion;

    private String dia;

    private String mes;

    /**
     * Holds the year; the JSON property name follows the setter, so the key is "anxo".
     */
    private String anxo;

    private String pais;

    public Date() {
    }

    public Date(String descripcion, String dia, String mes, String anxo, String pais) {
        this.descripcion = descripcion;
        this.dia = dia;
        this.mes = mes;
        this.anxo = anxo;
        this.pais = pais;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getAnxo() {
        return anxo;
    }

    public void setAnxo(String anxo) {
        this.anxo = anxo;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    /**
     * Maps a capitalized Spanish month name to a zero-based index, so "Enero" gives 0 and "Marzo"
     * gives 2. The match is exact and case-sensitive, so "marzo" or "Setiembre" gives -1. A null
     * argument throws NullPointerException, because a switch on a null String does.
     */
    public static int getMonthInt(String month) {
        int monthInt;

        switch (month) {
            case "Enero":
                monthInt = 0;
                break;
            case "Febrero":
                monthInt = 1;
                break;
            case "Marzo":
                monthInt = 2;
                break;
            case "Abril":
                monthInt = 3;
                break;
            case "Mayo":
                monthInt = 4;
                break;
            case "Junio":
                monthInt = 5;
                break;
            case "Julio":
                monthInt = 6;
                break;
            case "Agosto":
                monthInt = 7;
                break;
            case "Septiembre":
                monthInt = 8;
                break;
            case "Octubre":
                monthInt = 9;
                break;
            case "Noviembre":
                monthInt = 10;
                break;
            case "Diciembre":
                monthInt = 11;
                break;
            default:
                monthInt = -1;
        }
        return monthInt;
    }

    /**
     * Inverse of getMonthInt: 4 gives "Mayo", and getMonthString(getMonthInt("Mayo")) returns
     * "Mayo". Any value outside 0 to 11 gives an empty string rather than an error.
     */
    public static String getMonthString(int month) {
        String monthString;

        switch (month) {
            case 0:
                monthString = "Enero";
                break;
            case 1:
                monthString = "Febrero";
                break;
            case 2:
                monthString = "Marzo";
                break;
            case 3:
                monthString = "Abril";
                break;
            case 4:
                monthString = "Mayo";
                break;
            case 5:
                monthString = "Junio";
                break;
            case 6:
                monthString = "Julio";
                break;
            case 7:
                monthString = "Agosto";
                break;
            case 8:
                monthString = "Septiembre";
                break;
            case 9:
                monthString = "Octubre";
                break;
            case 10:
                monthString = "Noviembre";
                break;
            case 11:
                monthString = "Diciembre";
                break;
            default:
                monthString = "";
        }
        return monthString;
    }

}
