/*
 * Serializable value object holding a road segment string, a road-and-bridge money amount and an
 * invoice image count, filled through the three-argument constructor or the setters.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class RoadContent implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -988259197542261633L;

    private String roadSegment;
    private double roadBridgeMoney;
    private int invoiceImgNum;

    public RoadContent() {
    }

    public RoadContent(String roadSegment, double roadBridgeMoney, int invoiceImgNum) {
        this.roadSegment = roadSegment;
        this.roadBridgeMoney = roadBridgeMoney;
        this.invoiceImgNum = invoiceImgNum;
    }

    /**
     * getRoadContent and setRoadContent read and write the roadSegment field.
     */
    public String getRoadContent() {
        return roadSegment;
    }

    public void setRoadContent(String roadSegment) {
        this.roadSegment = roadSegment;
    }

    public double getRoadBridgeMoney() {
        return roadBridgeMoney;
    }

    public void setRoadBridgeMoney(double roadBridgeMoney) {
        this.roadBridgeMoney = roadBridgeMoney;
    }

    public int getInvoiceImgNum() {
        return invoiceImgNum;
    }

    public void setInvoiceImgNum(int invoiceImgNum) {
        this.invoiceImgNum = invoiceImgNum;
    }
}
