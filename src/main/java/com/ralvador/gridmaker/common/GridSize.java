package com.ralvador.gridmaker.common;

import jonathanfinerty.once.Once;

import java.util.concurrent.TimeUnit;

public final class GridSize {

    private final int width;
    private final int height;
    private final String key;
    private final String label;

    public GridSize(int width, int height) {
        this.width = width;
        this.height = height;
        // For width 3 and height 4, the key is "3_4" and the label is "3x4". The key is what the
        // Once calls below receive.
        this.key = this.width + "_" + this.height;
        this.label = this.width + "x" + this.height;
    }

    public final String getKey() {
        return key;
    }

    public final String getLabel() {
        return label;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isUnlockExpired() {
        // Expired whenever Once.beenDone returns false for this key with a 48-hour span.
        return Once.beenDone(TimeUnit.HOURS, 48L, key) == false;
    }

    public final void markUnlocked() {
        Once.markDone(key);
    }
}
