/*
 * Callback for clicks on a row's child views, given the view, position and item.
 */
package im.yixin.b.qiye.module.contact.viewholder;

import android.view.View;

public interface OnItemChildClickListener {
    void onItemChildClick(View v, int pos, Object data);

}
