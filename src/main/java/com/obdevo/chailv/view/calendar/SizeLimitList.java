/*
 * Linked list capped at limit elements: adding to a full list first removes the head, so the
 * oldest entry drops out.
 */
package com.obdevo.chailv.view.calendar;

import java.util.LinkedList;

public class SizeLimitList<E> extends LinkedList<E> {
    private int limit;

    public SizeLimitList(int limit){
        this.limit = limit;
    }

    /**
     *  添加元素，当元素数组长度达到已设定的容量时，删除第一个
     */
    @Override
    public synchronized boolean add(E e) {
        if(super.size()==limit) { //如果已满，就移除第一个元素
            super.remove();
        }
        return super.add(e);
    }

}
