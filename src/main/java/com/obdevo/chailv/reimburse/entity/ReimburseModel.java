/*
 * Pairs one Reimburse with a separate list of its subsidy rows, both stored and returned by
 * reference. This list is independent of the one inside Reimburse, and nothing shown keeps the two
 * in sync.
 */
package com.obdevo.chailv.reimburse.entity;

import java.io.Serializable;
import java.util.List;

public class ReimburseModel implements Serializable {
    private Reimburse reimburse;
    private List<ReimburseSubsidyPromise> reimburseSubsidyPromises;

    public Reimburse getReimburse() {
        return reimburse;
    }

    public List<ReimburseSubsidyPromise> getReimburseSubsidyPromises() {
        return reimburseSubsidyPromises;
    }

    public void setReimburse(Reimburse reimburse) {
        this.reimburse = reimburse;
    }

    public void setReimburseSubsidyPromises(List<ReimburseSubsidyPromise> reimburseSubsidyPromises) {
        this.reimburseSubsidyPromises = reimburseSubsidyPromises;
    }
}
