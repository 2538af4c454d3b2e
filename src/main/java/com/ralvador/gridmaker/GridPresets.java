/*
 * Holds the fixed list of grid sizes. It has ten entries: nine with 3 as the first value and
 * second values 1 to 9, plus (4,4). Only (3,3) is marked unlocked. getPresets hands every caller
 * the same list instance.
 */
package com.ralvador.gridmaker;

import com.ralvador.gridmaker.common.GridSize;

import java.util.ArrayList;

public final class GridPresets {
    private final static ArrayList<GridSize> presets =  new ArrayList<GridSize>(){{
        add(new GridSize(3,1));
        add(new GridSize(3,2));
        GridSize unlocked = new GridSize(3,3);
        unlocked.markUnlocked();
        add(unlocked);
        add(new GridSize(3,4));
        add(new GridSize(3,5));
        add(new GridSize(3,6));
        add(new GridSize(3,7));
        add(new GridSize(3,8));
        add(new GridSize(3,9));
        add(new GridSize(4,4));
    }};



    public static final ArrayList<GridSize> getPresets() {
        return presets;
    }
}
