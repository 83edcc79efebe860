package com.gallarex.main.view;

import com.gallarex.arch.BaseView;

/**
 * The two ways out of the launcher.
 */
public interface SplashScreenView extends BaseView {

    void openMainScreen();

    void openLanding();
}
