/*
 * Extends NavigationItem with a list of Submenu entries from the JSON key "submenu" and an
 * expanded flag that has no @JsonProperty key.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Menu extends NavigationItem {

    @JsonProperty("submenu")
    private ArrayList<Submenu> mSubmenus;

    private boolean isExpanded;

    /**
     * Leaves mSubmenus null unless JSON fills it. The name-only and icon-and-name constructors
     * start with an empty list, while the four-argument one leaves it null.
     */
    public Menu() {
        super();
    }

    public Menu(String name) {

        super(name);

        mSubmenus = new ArrayList<>();
    }

    public Menu(String urlIcon, String name) {
        super(urlIcon, name);

        mSubmenus = new ArrayList<>();
    }

    public Menu(String urlIcon, String name, String block, String order) {
        super(urlIcon, name, block, order);
    }

    public ArrayList<Submenu> getSubmenus() {
        return mSubmenus;
    }

    public void setSubmenus(ArrayList<Submenu> submenus) {
        mSubmenus = submenus;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
