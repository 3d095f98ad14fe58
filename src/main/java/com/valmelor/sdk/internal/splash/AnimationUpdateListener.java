package com.valmelor.sdk.internal.splash;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Disables the dot at the animated value and enables the others, so one orange dot walks along
 * the row. The value 5 at the end of a cycle wraps to the first dot.
 */
class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final SplashViewHolder holder;

    AnimationUpdateListener(SplashViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int count = holder.dotsLayout.getChildCount();
        int position = (Integer) animation.getAnimatedValue() % count;
        for (int i = 0; i < count; i++) {
            View dot = holder.dotsLayout.getChildAt(i);
            dot.setEnabled(i != position);
        }
    }

}
