/*
 * Orders SortModel entries by sort letters, with the history and hot groups first, compared
 * between themselves by String.compareTo, then the other letters in string order, and "#" last.
 */
package com.obdevo.chailv.account.view.city;

import java.util.Comparator;

class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        int i = 0;
        // The "#" checks come first, so "#" sorts after every group, the history and hot groups
        // included.
        if (o2.getSortLetters().equals("#")) {
            i = o1.getSortLetters().equals("#") ? 0 : -1;
        } else if (o1.getSortLetters().equals("#")) {
            i = 1;
        } else if (o2.getSortLetters().equals("历史") || o2.getSortLetters().equals("热门")) {
            i = (o1.getSortLetters().equals("历史") || o1.getSortLetters().equals("热门")) ? o1.getSortLetters().compareTo(o2.getSortLetters()) : 1;
        } else {
            i = (o1.getSortLetters().equals("历史") || o1.getSortLetters().equals("热门")) ? -1 : o1.getSortLetters().compareTo(o2.getSortLetters());
        }
        return i;
    }

}
