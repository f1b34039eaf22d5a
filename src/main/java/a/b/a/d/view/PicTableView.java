/*
 * Builds a full-screen view with a translucent black backdrop and one centred image, sends image
 * taps to a caller-supplied listener, and fills the image from a URL through the shared
 * ImageLoader. The constructor creates imageView, which setUiClickListener and setImageView both
 * use.
 */
package a.b.a.d.view;

import app.image.ImageLoader;
import app.listener.OnUiClickListener;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PicTableView extends BaseView {
    public ImageView imageView;

    public PicTableView(Context context, RelativeLayout.LayoutParams layoutParams) {
        super(context);
        initView(context, layoutParams);
    }

    private void initView(Context context, RelativeLayout.LayoutParams layoutParams) {
        // The outer view always fills its parent; the params passed in size only the inner image.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Black at alpha 144/255, about 56 percent.
        setBackgroundColor(0x90000000);
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setId(1005);
        // This changes the caller's params object.
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        this.imageView.setLayoutParams(layoutParams);
        addView(this.imageView);
    }

    @Override
    public void setUiClickListener(OnUiClickListener listener) {
        this.clickListener = listener;
        // A new forwarding listener is made on each call, but it reads clickListener at click
        // time, so the last listener set wins.
        this.imageView.setOnClickListener(new ImageClickListener(this));
    }

    public void setImageView(String url) {
        if ((this.imageView != null) && (url != null)) {
            ImageLoader.getInstance().display(url, this.imageView);
        }
    }

}
