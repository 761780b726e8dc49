/*
 * Holds a page index and a maximum as public fields.
 */
package com.obdevo.chailv.base;

public class Page {

    public int page;
    public int max;

    public Page(){

    }

    public Page(int page, int max){
        this.page=page;
        this.max=max;
    }
}
