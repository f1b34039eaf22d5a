/*
 * Forwards taps on a view to the owning PicTableView's click listener, reading the field at each
 * click so that later changes take effect and a null listener is ignored.
 */
package a.b.a.d.view;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {


    final PicTableView view;

    ImageClickListener(PicTableView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (this.view.clickListener != null) {
            this.view.clickListener.onImageClickListener(v);
        }
    }

}
