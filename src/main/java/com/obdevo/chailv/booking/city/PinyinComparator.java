/*
 * Comparator for sorting City2 lists by getPinyinName, with two marker values pinned to the ends
 * as described on compare.
 */
package com.obdevo.chailv.booking.city;

import com.obdevo.chailv.city.entity.City2;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City2> {

    /**
     * "@" 排在最前，"#" 排在最后，其余按拼音排序
     */
    @Override
    public int compare(City2 o1, City2 o2) {
        // Equal names, including two "@" or two "#" markers, compare as equal.
        if (o1.getPinyinName().equals(o2.getPinyinName())) {
            return 0;
        } else if (o1.getPinyinName().equals("@")
                || o2.getPinyinName().equals("#")) {
            return -1;
        } else if (o1.getPinyinName().equals("#")
                || o2.getPinyinName().equals("@")) {
            return 1;
        } else {
            // String.compareTo compares UTF-16 code units, so case matters and uppercase names
            // sort before lowercase ones.
            return o1.getPinyinName().compareTo(o2.getPinyinName());
        }
    }

}
