/*
 * Orders SortModel entries by sort letters: "#" entries sink to the end, "历史" and "热门" entries
 * rise to the front, and the rest follow String.compareTo, so "A" lands before "B".
 */
package com.obdevo.chailv.city;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        int res = 0;

        if (o2.getSortLetters().equals("#")) {//#排到后面
            res = o1.getSortLetters().equals("#") ? 0 : -1;
        } else if (o1.getSortLetters().equals("#")) {
            res = 1;
        }else if(o2.getSortLetters().equals("历史")
                ||o2.getSortLetters().equals("热门")){
            // "历史" and "热门" go before every letter.
            res = (o1.getSortLetters().equals("历史") || o1.getSortLetters().equals("热门")) ? o1.getSortLetters().compareTo(o2.getSortLetters()) : 1;
        }
        else {
            // Here o2 is an ordinary letter, so an o1 of "历史" or "热门" gets -1 and goes first.
            res = (o1.getSortLetters().equals("历史") || o1.getSortLetters().equals("热门")) ? -1 : o1.getSortLetters().compareTo(o2.getSortLetters());
        }
        return res;
    }
}
