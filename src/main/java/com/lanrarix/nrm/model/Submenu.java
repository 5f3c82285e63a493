/*
 * Adds no state of its own to NavigationItem; each constructor passes its arguments to the
 * matching parent constructor.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Submenu extends NavigationItem {

    public Submenu() {
        super();
    }

    public Submenu(String name) {
        super(name);
    }

    public Submenu(String urlIcon, String name) {
        super(urlIcon, name);
    }
}
