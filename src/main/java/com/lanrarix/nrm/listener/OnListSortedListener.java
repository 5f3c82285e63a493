package com.lanrarix.nrm.listener;

import java.util.ArrayList;

/**
 * Interface definition for a callback to be invoked when a list has been sorted.
 */

public interface OnListSortedListener {

    /**
     * Receives the list after sorting; the list is a raw ArrayList, so callers must cast its
     * elements.
     */
    void onListSorted(ArrayList items);

}
