/*
 * Builds and updates the splash screen views in code. createContentView returns a white root
 * layout whose clicks go through ViewClickForwarder to clickListener. addSplashViews then fills it
 * with three parts: a full-size image from assets, a bottom loading block of five dots and a text
 * line, and a hidden update block with text and a progress bar. The setters, resetLoading and
 * showUpdateProgress use those views, so addSplashViews must have run first. One lazily created
 * ValueAnimator drives the dot animation through an AnimationUpdateListener.
 */
package com.valmelor.sdk.internal.splash;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmelor.sdk.internal.MetaConfig;
import com.valmelor.sdk.util.DensityUtils;
import com.valmelor.sdk.widget.SplashImageView;
import com.valmelor.sdk.widget.SplashProgressBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * 管理启动界面上所有View的载体。
 */
class SplashViewHolder {

    /**
     * These are the default texts that SplashDelegateImpl puts back when a retry starts.
     */
    static final String LOADING_TEXT = "资源加载中...";
    static final String UPDATE_TEXT = "新版本下载中...";
    private static final int LOADER_VIEW_ID = 0xE9;
    private final Context context;
    private ValueAnimator animator;
    private SplashProgressBar progressBar;
    private TextView loadingText;
    private TextView updateText;
    private LinearLayout contentLayout;
    private LinearLayout updateLayout;
    /**
     * It is package-private so ViewClickForwarder can read it when a click happens. That means it
     * may be set before or after createContentView.
     */
    OnClickListener clickListener;
    /**
     * The five dot views are its children. resetLoading and the first-dot rule both rely on it
     * having at least one child.
     */
    LinearLayout dotsLayout;

    SplashViewHolder(Context context) {
        this.context = context;
    }

    /**
     * 添加加载过程的控件。
     */
    private void addLoadingViews(RelativeLayout parent) {
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // 加载动画的圆点
        dotsLayout = new LinearLayout(context);
        dotsLayout.setId(LOADER_VIEW_ID);
        dotsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each of the five dots is 6dp wide with a 4dp left margin, for about 50dp in total (5 × 6
        // + 5 × 4).
        for (int i = 0; i < 5; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(6), DensityUtils.dip2px(6));
            params.leftMargin = DensityUtils.dip2px(4);
            // Each dot gets its own drawable, so its enabled state follows only that dot.
            dot.setBackgroundDrawable(createDotDrawable());
            dotsLayout.addView(dot, params);
        }
        contentLayout.addView(dotsLayout);
        loadingText = new TextView(context);
        loadingText.setText(LOADING_TEXT);
        loadingText.setTextColor(0xFF999999);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(8);
        contentLayout.addView(loadingText, params);
        // The block is pinned to the bottom of the root with an 8dp gap. It draws over the splash
        // image, which addSplashViews adds first.
        RelativeLayout.LayoutParams outParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        outParams.bottomMargin = DensityUtils.dip2px(8);
        outParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(contentLayout, outParams);
        // 最初的那个点处于禁用状态
        dotsLayout.getChildAt(0).setEnabled(false);
    }

    /**
     * 添加更新相关的控件。
     */
    private void addUpdateViews(RelativeLayout parent) {
        updateLayout = new LinearLayout(context);
        updateLayout.setOrientation(LinearLayout.VERTICAL);
        updateLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // It stays hidden until showUpdateProgress swaps it in for the loading block.
        updateLayout.setVisibility(View.GONE);
        updateText = new TextView(context);
        updateText.setText(UPDATE_TEXT);
        updateText.setTextColor(0xFF999999);
        updateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        updateLayout.addView(updateText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar = new SplashProgressBar(context);
        LinearLayout.LayoutParams outParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outParams.setMargins(DensityUtils.dip2px(24), DensityUtils.dip2px(10), DensityUtils.dip2px(24), 0);
        updateLayout.addView(progressBar, outParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dip2px(16);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.addView(updateLayout, params);
    }

    /**
     * 从assets目录中读取启动图。
     */
    private Bitmap loadSplashBitmap() {
        // A configured name is looked up under splash/, e.g. "logo.png" gives splash/logo.png. A
        // null or empty name falls back to a portrait or landscape default chosen from the current
        // orientation.
        String name = MetaConfig.getSplashImage();
        String fileName;
        if (!TextUtils.isEmpty(name)) {
            fileName = "splash/" + name;
        } else {
            Configuration config = context.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                fileName = "splash/splash_portrait.png";
            } else {
                fileName = "splash/splash_landscape.png";
            }
        }
        // try-with-resources closes the asset stream. A missing file logs the error and returns
        // null, which leaves the image view empty.
        try (InputStream stream = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Enabled dots are grey and a disabled dot is orange, so the single disabled dot is the
     * highlighted one.
     */
    private Drawable createDotDrawable() {
        GradientDrawable enabled = new GradientDrawable();
        enabled.setShape(GradientDrawable.OVAL);
        enabled.setColor(0xFF999999);
        GradientDrawable disabled = new GradientDrawable();
        disabled.setShape(GradientDrawable.OVAL);
        disabled.setColor(0xFFFF8200);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, enabled);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        return drawable;
    }

    RelativeLayout createContentView() {
        RelativeLayout contentView = new RelativeLayout(context);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView.setBackground(new ColorDrawable(Color.WHITE));
        } else {
            contentView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // The forwarder is attached now, but it looks up clickListener only when a tap happens.
        contentView.setOnClickListener(new ViewClickForwarder(this));
        return contentView;
    }

    void setProgress(int progress) {
        // progressBar is null until addSplashViews has run.
        progressBar.setProgress(progress);
    }

    void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * 添加启动界面的控件。
     */
    void addSplashViews(RelativeLayout parent) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SplashImageView splashImage = new SplashImageView(context);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        splashImage.setImageBitmap(loadSplashBitmap());
        parent.addView(splashImage, params);
        addLoadingViews(parent);
        addUpdateViews(parent);
    }

    void setLoadingText(String text) {
        loadingText.setText(text);
    }

    void startLoadingAnimation() {
        if (animator == null) {
            // Animates an int from 0 to 5 linearly over 1500 ms and repeats forever, so each value
            // lasts about 300 ms. The animator is built once and reused, so starting it again
            // after a cancel begins from 0.
            animator = ValueAnimator.ofInt(0, 5);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new AnimationUpdateListener(this));
        }
        animator.start();
    }

    void setUpdateText(String text) {
        updateText.setText(text);
    }

    /**
     * 取消资源加载的动画，并重置圆点的状态。
     */
    void resetLoading() {
        // This leaves the dots in the same state addLoadingViews set up: all enabled except the
        // first.
        if (animator != null) {
            animator.cancel();
        }
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            dotsLayout.getChildAt(i).setEnabled(true);
        }
        // 第一个点处于禁用状态
        dotsLayout.getChildAt(0).setEnabled(false);
    }

    void showUpdateProgress() {
        // Hides the loading block and shows the update block. No method in this class swaps them
        // back.
        contentLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * This cancels rather than pauses, so the next startLoadingAnimation restarts from the first
     * value.
     */
    void pauseAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    void release() {
        // This only drops the animator reference; it does not cancel the animator, and the views
        // stay in place.
        animator = null;
    }

}
