package com.inuker.bluetooth.library.cc;

import java.util.ArrayList;
import java.util.List;

/**
 * One HP-GL segment: a pen-up (PU) or pen-down (PD) move with its x and y coordinates.
 */
public class CutterPoint {
    public static final int PU = 0;
    public static final int PD = 1;

    public int type;
    public List<Integer> xList = new ArrayList<>();
    public List<Integer> yList = new ArrayList<>();

    public CutterPoint(int type) {
        this.type = type;
    }
}
