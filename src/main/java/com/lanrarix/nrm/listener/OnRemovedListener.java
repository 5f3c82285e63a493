package com.lanrarix.nrm.listener;

/**
 * Interface definition for a callback to be invoked when an item has been removed.
 */

public interface OnRemovedListener {

    /**
     * Receives the id of the item and whether the removal succeeded.
     */
    void onRemoved(int id, boolean success);

}
