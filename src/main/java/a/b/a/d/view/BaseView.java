/*
 * Abstract RelativeLayout base whose subclasses hold a shared public click listener and must
 * define how that listener is attached.
 */
package a.b.a.d.view;

import app.listener.OnUiClickListener;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseView extends RelativeLayout {
    public OnUiClickListener clickListener;

    public BaseView(Context context) {
        super(context);
    }

    public abstract void setUiClickListener(OnUiClickListener listener);
}
