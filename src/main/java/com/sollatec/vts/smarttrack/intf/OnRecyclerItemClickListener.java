/*
 * Callbacks for short and long presses on a list item, given the clicked view and its position.
 */
package com.sollatec.vts.smarttrack.intf;

import android.view.View;

public interface OnRecyclerItemClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
