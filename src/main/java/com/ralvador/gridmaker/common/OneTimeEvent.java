/*
 * Wraps a value so that getContentIfNotHandled returns it once and null afterward, while
 * getContent keeps returning it every time.
 */
package com.ralvador.gridmaker.common;

public class OneTimeEvent<T> {

    private boolean handled;
    private final T content;

    public OneTimeEvent(T content) {
        this.content = content;
    }

    public final T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }

    public final T getContent() {
        return content;
    }

}
