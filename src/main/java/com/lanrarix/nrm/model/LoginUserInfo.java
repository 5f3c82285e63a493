/*
 * Holds one JSON-bound entry made of a title, a key, a type and a list of option maps, and it can
 * also carry a View and a Bitmap attached at runtime. The setters for those two are marked
 * @JsonIgnore, so Jackson does not try to fill them from JSON. Two instances are equal when their
 * keys have the same content.
 */
package com.lanrarix.nrm.model;

import android.graphics.Bitmap;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUserInfo {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("key")
    private String mKey;

    @JsonProperty("type")
    private String mType;

    /**
     * Each map holds one option's string pairs; this stays null when the JSON has no "options" key
     * and the default constructor was used.
     */
    @JsonProperty("options")
    private ArrayList<Map<String, String>> mOptions;

    /**
     * Runtime-only companions to the JSON data, set after binding.
     */
    private View mView;
    private Bitmap mBitmap;

    public LoginUserInfo() {
        super();
    }

    public LoginUserInfo(String title, String key, String type, ArrayList<Map<String, String>> options) {
        super();

        mTitle = title;
        mKey = key;
        mType = type;
        mOptions = options;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public ArrayList<Map<String, String>> getOptions() {
        return mOptions;
    }

    public void setOptions(ArrayList<Map<String, String>> options) {
        mOptions = options;
    }

    public View getView() {
        return mView;
    }

    @JsonIgnore
    public void setView(View view) {
        mView = view;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @JsonIgnore
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Equality goes by mKey content alone and ignores title, type, options, view and bitmap. Both
     * keys must be non-null, since contentEquals is called on this key and given the other one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof LoginUserInfo))
            return false;

        LoginUserInfo o = (LoginUserInfo) obj;

        return mKey.contentEquals(o.mKey);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
