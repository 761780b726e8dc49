package com.obdevo.chailv.city;

import java.util.Comparator;

/**
 * Orders SortModel entries by their sort letters, with "#" always placed after every other group.
 */
public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        int res = 0;

        // The "#" check on o2 runs first, so when both are "#" the result is -1 rather than 0.
        if (o2.getSortLetters().equals("#")) {//#排到后面
            res = -1;
        } else if (o1.getSortLetters().equals("#")) {
            res = 1;
        }else if(o2.getSortLetters().equals("历史")
                ||o2.getSortLetters().equals("热门")){
            // When o2 is "历史" or "热门" the pair counts as equal, whatever o1 holds.
            res = 0;
        }
        else {
            res = o1.getSortLetters().compareTo(o2.getSortLetters());
        }
        return res;
    }
}
