/*
 * A root-view click listener that forwards each click to holder.clickListener, read at click time.
 * Clicks are ignored while that listener is null.
 */
package com.valmelor.sdk.internal.splash;

import android.view.View;

class ViewClickForwarder implements View.OnClickListener {

    final SplashViewHolder holder;

    ViewClickForwarder(SplashViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.clickListener != null) {
            holder.clickListener.onClick(v);
        }
    }

}
