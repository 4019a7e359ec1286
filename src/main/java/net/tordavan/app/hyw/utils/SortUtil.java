/*
 * Copies the equipment list into a new ArrayList, keeping the same order.
 */
package net.tordavan.app.hyw.utils;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.bean.DpEquipment;

public class SortUtil {
    public static ArrayList<DpEquipment> sortEquipment(List<DpEquipment> moldlist) {
        ArrayList<DpEquipment> msortlist = new ArrayList<>();
        // Copies the elements without reordering them.
        msortlist.addAll(moldlist);
        return msortlist;
    }
}
