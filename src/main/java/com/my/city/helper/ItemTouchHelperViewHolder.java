package com.my.city.helper;

/**
 * A view holder that marks itself while ItemTouchHelper drags it (see SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the holder is picked up for a drag.
     */
    void onItemSelected();

    /**
     * Called when the drag ends and the holder is put down.
     */
    void onItemClear();
}
