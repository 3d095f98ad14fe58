/*
 * Relays PluginLoader failure, progress text and init completion to the presenter's view as UI
 * calls.
 */
package com.valmelor.sdk.internal.splash;

class PluginLoadAdapter implements PluginLoader.PluginLoadListener {

    final SplashPresenterImpl presenter;

    PluginLoadAdapter(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadFailed() {
        // Events that arrive while presenter.view is null are dropped, with no buffering or retry.
        if (presenter.view != null) {
            presenter.view.showLoadPluginFailed();
        }
    }

    @Override
    public void onLoadProgress(String what) {
        if (presenter.view != null) {
            presenter.view.showPluginLoadProgress(what);
        }
    }

    @Override
    public void onInitCompleted() {
        if (presenter.view != null) {
            presenter.view.showInitCompleted();
        }
    }

}
