/*
 * Holds three independent flags, "nada", "twitter" and "buzon", plus the string "btexto", all read
 * from one JSON object.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarquesinaDerecha {
    /**
     * Nothing here keeps the flags exclusive: any mix of true and false can arrive, and absent
     * keys leave false.
     */
    @JsonProperty("nada")
    private boolean mNada;
    @JsonProperty("twitter")
    private boolean mTwitter;
    @JsonProperty("buzon")
    private boolean mBuzon;
    /**
     * "btexto" fills mTextoBuzon; it stays null when absent, whatever the value of "buzon".
     */
    @JsonProperty("btexto")
    private String mTextoBuzon;

    public MarquesinaDerecha() {
    }

    public boolean isNada() {
        return mNada;
    }

    public void setNada(boolean nada) {
        mNada = nada;
    }

    public boolean isTwitter() {
        return mTwitter;
    }

    public void setTwitter(boolean twitter) {
        mTwitter = twitter;
    }

    public boolean isBuzon() {
        return mBuzon;
    }

    public void setBuzon(boolean buzon) {
        mBuzon = buzon;
    }

    public String getTextoBuzon() {
        return mTextoBuzon;
    }

    public void setTextoBuzon(String textoBuzon) {
        mTextoBuzon = textoBuzon;
    }
}
