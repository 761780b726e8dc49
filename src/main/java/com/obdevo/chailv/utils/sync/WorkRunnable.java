/*
 * Base type for tasks on the sync queue. It carries a tag, and WorkQueue routes each task by the
 * tag's runnable_pic or runnable_account prefix. Subclasses do the actual work in run.
 */
package com.obdevo.chailv.utils.sync;

/**
 * 需要执行的任务命名规则
 */
public class WorkRunnable implements Runnable {

    /** 账目云端同步操作任务 */
    //插入账目
    public static final String RUNNABLE_ACCOUNT_INSERT = "runnable_account_insert";
    //修改账目
    public static final String RUNNABLE_ACCOUNT_UPDATE = "runnable_account_update";
    //删除账目
    public static final String RUNNABLE_ACCOUNT_DELETE = "runnable_account_delete";

    /** 单据图片云端同步操作任务 */
    //插入图片
    public static final String RUNNABLE_PIC_INSERT = "runnable_pic_insert";
    //修改图片
    public static final String RUNNABLE_PIC_UPDATE = "runnable_pic_update";
    //删除图片
    public static final String RUNNABLE_PIC_DELETE = "runnable_pic_delete";

    private String tag;

    /**
     * The tag should be one of the constants above, because WorkQueue never runs a task whose tag
     * has any other prefix.
     */
    public WorkRunnable(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        //由子类实现具体任务
    }

    public String getTag() {
        return tag;
    }

}
