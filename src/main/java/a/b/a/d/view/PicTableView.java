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
        // -1 is MATCH_PARENT, so the view fills its parent.
        setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // ARGB 0x90000000 is black at alpha 144/255, about 56 percent.
        setBackgroundColor(-1879048192);
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setId(1005);
        // 13 is CENTER_IN_PARENT and -1 is TRUE. This changes the caller's params object.
        layoutParams.addRule(13, -1);
        this.imageView.setLayoutParams(layoutParams);
        addView(this.imageView);
    }

    @Override
    public void setUiClickListener(OnUiClickListener listener) {
        this.clickListener = listener;
        this.imageView.setOnClickListener(new ImageClickListener(this));
    }

    /**
     * A null url or image view is ignored, and display also ignores an empty url.
     */
    public void setImageView(String url) {
        if ((this.imageView != null) && (url != null)) {
            ImageLoader.getInstance().display(url, this.imageView);
        }
    }

}
