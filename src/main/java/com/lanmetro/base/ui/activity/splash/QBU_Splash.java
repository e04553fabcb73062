/*
 * Shows a splash image chosen by the current orientation, then hands control to the next page
 * after a delay. initControl loads the image and posts mGoToNextPage once on mHandler; the
 * runnable asks the subclass for the next intent, starts it and finishes. onConfigurationChanged
 * reloads the image for the new orientation, and onDestroy removes the pending runnable so it
 * cannot fire after the activity is gone.
 */
package com.lanmetro.base.ui.activity.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.widget.ImageView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;

/**
 * Launch screen: shows the portrait or landscape splash image for getSplashDisplayTime()
 * milliseconds, then starts getNextPageIntent() and closes. An intent without a target (the
 * subclass could not decide, for example while it shows an error) keeps the splash open.
 */
public abstract class QBU_Splash extends QBU_Base {
    public static final int SPLASH_DISPLAY_TIME = 1500;

    private ImageView mSplashImage = null;
    private final Handler mHandler = new Handler();

    protected abstract int getIDimgProtraitSplash();
    protected abstract int getIDimgLandscapeSplash();
    protected abstract Intent getNextPageIntent();

    protected int getSplashDisplayTime() {
        return SPLASH_DISPLAY_TIME;
    }

    @Override
    protected int getIdContentLayout() {
        return R.layout.qbu_splash;
    }

    @Override
    protected boolean initControl() {
        if (!super.initControl()) return false;
        mSplashImage = (ImageView) findViewById(R.id.qbu_iv_splash);
        showSplashImage();
        // Posted only when the base initialisation succeeded, so a failed init never leaves the
        // page.
        mHandler.postDelayed(mGoToNextPage, getSplashDisplayTime());
        return true;
    }

    private void showSplashImage() {
        if (mSplashImage == null) return;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int imageId = landscape ? getIDimgLandscapeSplash() : getIDimgProtraitSplash();
        // A resource id of 0 or less sets nothing and keeps whatever image the layout already
        // shows.
        if (imageId > 0) {
            mSplashImage.setImageResource(imageId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showSplashImage();
    }

    private final Runnable mGoToNextPage = new Runnable() {
        @Override
        public void run() {
            // Skips the jump when the activity is already closing, for example after a back press
            // during the delay.
            if (isFinishing()) return;
            Intent intent = getNextPageIntent();
            // An implicit intent built from an action alone also has a null component, so it keeps
            // the splash open too.
            if (intent == null || intent.getComponent() == null) return;
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Without this the handler would still run the runnable after destruction and start the
        // next page from a dead activity.
        mHandler.removeCallbacks(mGoToNextPage);
        super.onDestroy();
    }
}
