/*
 * Ad entry with an ad id whose setter trims the value and removes every space, storing an empty
 * string for null or empty input.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ad extends DrupalItem{

    private String mIdAd;

    public String getIdAd() {
        return mIdAd;
    }

    public void setIdAd(String idAd) {
        if (idAd != null && !idAd.isEmpty()){
            this.mIdAd = idAd.trim().replace(" ","");
        }else{
            this.mIdAd = "";
        }
    }

}
