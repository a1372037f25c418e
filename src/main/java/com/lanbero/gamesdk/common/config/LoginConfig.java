/*
 * Holds three login-dialog flags, with showOtherLoginView and showBack on and dialogHiddenClose
 * off by default. Only showBack has a setter.
 */
package com.lanbero.gamesdk.common.config;

/**
 * How the login dialogs show.
 */
public class LoginConfig {
    private boolean showOtherLoginView = true;
    private boolean dialogHiddenClose = false;
    private boolean showBack = true;

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
}
