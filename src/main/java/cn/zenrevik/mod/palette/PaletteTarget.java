/*
 * Holds one palette target's state: an id, lists of views and text views each paired with an
 * Integer, a running flag and a duration that starts at 300.
 */
package cn.zenrevik.mod.palette;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class PaletteTarget {
    protected int targetId = 0;
    protected ArrayList<Pair<View, Integer>> viewPairs = new ArrayList<>();
    protected ArrayList<Pair<TextView, Integer>> textViewPairs = new ArrayList<>();
    protected boolean running = false;
    protected int duration = 300;

    public PaletteTarget(int targetId) {
        this.targetId = targetId;
    }

    /**
     * Empties both lists and then sets them to null, so after reset viewPairs and textViewPairs
     * must be reassigned before use; running and duration return to their starting values.
     */
    public void reset() {
        viewPairs.clear();
        textViewPairs.clear();
        viewPairs = null;
        textViewPairs = null;
        running = false;
        duration = 300;
    }
}
