/*
 * Converts a dp size to whole pixels with the device density, and reads a list entry with an
 * out-of-range index pinned to the nearest end.
 */
package cn.zenrevik.mod.indicator.utils;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.indicator.model.LocationModel;

import java.util.List;

public class IndicatorHelper {
    private IndicatorHelper() {
    }

    public static int dpToPx(double pixels) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((pixels * DeviceUtils.DENSITY) + 0.5d);
    }

    public static LocationModel getLocationClamped(List<LocationModel> list, int index) {
        int index2;
        // A negative index becomes 0 and a too-large one becomes size - 1; an empty list still
        // throws, because both 0 and -1 are out of range there.
        if (index < 0 || index >= list.size()) {
            if (index < 0) {
                index2 = 0;
            } else {
                index2 = list.size() - 1;
            }
        } else {
            index2 = index;
        }
        return list.get(index2);
    }
}
