/*
 * Stand-in for the OneSignal 3.x push service: there is no push server here and no 3.x release
 * resolves. init() only records that the app started it with its settings.
 */
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    /** The settings of the last init(), null before it. */
    public static Builder started;

    /**
     * The context is ignored here, and each call gives a fresh Builder.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public OSInFocusDisplayOption displayOption;
        public boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        public void init() {
            started = this;
        }
    }
}
