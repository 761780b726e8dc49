/*
 * An immutable value that carries two flags about a city-data load, fixed in the constructor.
 * There are no setters, so each change of state needs a new event.
 */
package com.obdevo.chailv.company;

/**
 * 城市数据加载进度：finished 表示加载已结束，success 表示结果成功。
 */
public class LoadCityEvent {

    private final boolean finished;
    private final boolean success;

    public LoadCityEvent(boolean finished, boolean success) {
        this.finished = finished;
        this.success = success;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return success;
    }
}
