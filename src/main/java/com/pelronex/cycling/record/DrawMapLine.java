/*
 * Carries a list of double arrays for a map line, a list of integer indices for pause points and a
 * boolean redraw flag. All three are set together in the constructor and can each be replaced
 * later through its setter; no logic runs on them here.
 */
package com.pelronex.cycling.record;

import android.view.View;

import java.util.List;

public class DrawMapLine {
    /**
     * The shown code does not fix the length or meaning of each double array.
     */
    private List<double[]> list;
    private List<Integer> pauseIndexList;
    private boolean reDraw;
    private View view ;

    public DrawMapLine(List<double[]> list, List<Integer> pauseIndexList, boolean reDraw){
        this.list = list;
        this.pauseIndexList = pauseIndexList;
        this.reDraw = reDraw;
    }

    public List<double[]> getList() {
        return list;
    }

    public void setList(List<double[]> list) {
        this.list = list;
    }

    public List<Integer> getPauseIndexList() {
        return pauseIndexList;
    }

    public void setPauseIndexList(List<Integer> pauseIndexList) {
        this.pauseIndexList = pauseIndexList;
    }

    public boolean isReDraw() {
        return reDraw;
    }

    public void setReDraw(boolean reDraw) {
        this.reDraw = reDraw;
    }
}
