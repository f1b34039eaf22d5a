/*
 * A single-method interface, so callers can pass a lambda, as the view test does.
 */
package app.listener;

import android.view.View;

/**
 * Told by the ad views when the host app's user taps the ad image.
 */
public interface OnUiClickListener {
    void onImageClickListener(View view);
}
