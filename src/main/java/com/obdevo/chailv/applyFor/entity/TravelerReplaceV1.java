/*
 * Wraps the full traveller list sent when an application's travellers are replaced. The list is
 * stored as given and may be null.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 更新申请单出行人的请求体：申请单的全部出行人。
 */
public class TravelerReplaceV1 implements Serializable {

    private static final long serialVersionUID = -4298512875923085523L;
    private ArrayList<Traveller> travellers;

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }
}
