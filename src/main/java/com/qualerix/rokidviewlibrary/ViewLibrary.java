/*
 * Holds one lazily created instance and its single LoadingViewUtil, so every caller of getInstance
 * shares the same remembered view and mode.
 */
package com.qualerix.rokidviewlibrary;

public class ViewLibrary {

    private LoadingViewUtil loadingViewUtil;
    private static ViewLibrary instance;

    private ViewLibrary() {
        loadingViewUtil = new LoadingViewUtil();
    }

    public static ViewLibrary getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ViewLibrary.class) {
                if (instance == null) {
                    instance = new ViewLibrary();
                }
            }
        }
        return instance;
    }

    public LoadingViewUtil getLoadingViewUtil() {
        return loadingViewUtil;
    }
}
