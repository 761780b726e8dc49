/*
 * Pairs a condition string with a list of ResultBean items. Unlike most beans here it is not
 * Serializable. The list is stored and returned by reference, so callers share one instance.
 */
package com.obdevo.chailv.booking.entity;

import java.util.List;

public class ConditionBean {

    private String condition;
    private List<ResultBean> resultBeanList;

    public String getCondition() {
        return condition;
    }

    public List<ResultBean> getResultBeanList() {
        return resultBeanList;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setResultBeanList(List<ResultBean> resultBeanList) {
        this.resultBeanList = resultBeanList;
    }
}
