/*
 * Forwards Downloader events to SplashPresenterImpl. It keeps presenter.downloading true from
 * start until completion or error, and passes each event on to presenter.view.
 */
package com.valmelor.sdk.internal.splash;

import java.io.File;

class DownloadListenerAdapter implements Downloader.DownloadListener {

    final SplashPresenterImpl presenter;

    DownloadListenerAdapter(SplashPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloadStart() {
        presenter.downloading = true;
        // The view may be null; the downloading flag is still updated and only the UI event is
        // dropped.
        if (presenter.view != null) {
            presenter.view.onDownloadStart();
        }
    }

    @Override
    public void onDownloadProgress(float progress) {
        if (presenter.view != null) {
            presenter.view.onDownloadProgress(progress);
        }
    }

    @Override
    public void onDownloadCompleted(File file) {
        presenter.downloading = false;
        if (presenter.view != null) {
            presenter.view.onDownloadCompleted(file);
        }
    }

    @Override
    public void onDownloadError() {
        presenter.downloading = false;
        if (presenter.view != null) {
            presenter.view.onDownloadError();
        }
    }

}
