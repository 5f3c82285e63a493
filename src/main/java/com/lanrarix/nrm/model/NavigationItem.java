/*
 * Holds a navigation entry bound from the JSON keys "imagen", "titulo", "bloque" and "orden", all
 * kept as strings, with constructors that fill subsets of these fields. equals and hashCode use
 * only the block, read as an integer, so two items with different names but the same block compare
 * equal. This affects hash-based collections and lookups such as contains or indexOf.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NavigationItem  {

    @JsonProperty("imagen")
    private String mUrlIcon;

    @JsonProperty("titulo")
    private String mName;

    @JsonProperty("bloque")
    private String mBlock;

    /**
     * Kept as a string; nothing here parses or sorts by it.
     */
    @JsonProperty("orden")
    private String mOrder;

    public NavigationItem() {
        super();
    }

    public NavigationItem(String name) {

        this.mName = name;
    }

    /**
     * Sets only the block, as the int's decimal text (3 gives "3"), so this item equals any item
     * whose block parses to the same int.
     */
    public NavigationItem(int block) {

        this.mBlock = Integer.toString(block);
    }

    public NavigationItem(String urlIcon, String name) {

        this.mUrlIcon = urlIcon;
        this.mName = name;
    }

    public NavigationItem(String urlIcon, String name, String block, String order) {

        this.mUrlIcon = urlIcon;
        this.mName = name;
        this.mBlock = block;
        this.mOrder = order;
    }

    public String getUrlIcon() {
        return mUrlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.mUrlIcon = urlIcon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getBlock() {
        return mBlock;
    }

    public void setBlock(String block) {
        this.mBlock = block;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    /**
     * Items are equal only when both blocks are non-null and parse to the same int, so "03" equals
     * "3". A block that isn't numeric equals no other item. hashCode is that int, or 0.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (!(o instanceof NavigationItem))
            return false;

        NavigationItem item = (NavigationItem) o;

        if (mBlock != null && item.mBlock != null) {
            try {
                return Integer.parseInt(mBlock) == Integer.parseInt(item.mBlock);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * A null block also gives 0, since Integer.parseInt(null) throws NumberFormatException.
     */
    @Override
    public int hashCode() {
        try {
            return Integer.parseInt(mBlock);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
