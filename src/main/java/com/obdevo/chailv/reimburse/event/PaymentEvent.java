/*
 * Holds a payment together with an integer action code. Both values come from the constructor and
 * can be read or replaced through the accessors, with no checks on either.
 */
package com.obdevo.chailv.reimburse.event;

import com.obdevo.chailv.reimburse.entity.Payment;

public class PaymentEvent{
    private Payment payment;
    private int action;

    public PaymentEvent(Payment payment, int action) {
        this.payment = payment;
        this.action = action;
    }

    public int
    getAction () {
        return action;
    }

    public Payment getPayment () {
        return payment;
    }

    public void
    setAction (int action) {
        this.action = action;
    }

    public void setPayment (Payment payment) {
        this.payment = payment;
    }
}
