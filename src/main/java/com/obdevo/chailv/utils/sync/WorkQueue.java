/*
 * Hands sync tasks from one FIFO queue to a pool of five threads. addTask appends under the
 * queue's lock and wakes the single PoolWorker thread. The worker takes tasks in order and passes
 * them to the executor according to their tag prefix. stop clears pending tasks, shuts the pool
 * down and interrupts the worker; renew does the same and then starts a new pool and worker.
 */
package com.obdevo.chailv.utils.sync;

import android.content.Context;

import com.obdevo.chailv.utils.phone.PhoneNetUtils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工作队列
 */
public class WorkQueue {

    private ExecutorService executorService;
    /**
     * The static queue is also the lock and wait/notify monitor shared by addTask, stop and the
     * worker.
     */
    private static LinkedList<WorkRunnable> queue;
    private PoolWorker worker;
    private static WorkQueue workQueue;
    private Context context;

    private WorkQueue(Context context) {
        queue = new LinkedList<>();
        this.context = context;
        // At most five tasks run at once; any further tasks wait in the executor's own queue.
        executorService = Executors.newFixedThreadPool(5);

        worker = new PoolWorker();
        worker.start();
    }

    /**
     * The first context is kept for the life of the process; later calls return the existing
     * instance.
     */
    public static WorkQueue getInstance(Context context) {
        if (null == workQueue) {
            workQueue = new WorkQueue(context);
        }
        return workQueue;
    }

    /**
     * 添加任务
     */
    public void addTask(final WorkRunnable r) {
        synchronized (queue) {
            queue.add(r);
            //通知阻塞的进程有数据进来
            queue.notify();
        }
    }

    public LinkedList<WorkRunnable> getQueue() {
        return queue;
    }

    /**
     * 清空队列停止任务
     */
    public void stop() {
        synchronized (queue) {
            queue.clear();
        }
        // shutdownNow interrupts running tasks and drops any that the executor has not started.
        executorService.shutdownNow();
        worker.interrupt();
    }

    /**
     * 清空重新开始
     */
    public void renew() {
        stop();
        executorService = Executors.newFixedThreadPool(5);
        worker = new PoolWorker();
        worker.start();
    }

    /**
     * 线程池执行队列任务
     */
    private class PoolWorker extends Thread {

        @Override
        public void run() {
            super.run();
            while (true) {
                // A task whose tag starts with neither runnable_pic nor runnable_account is
                // removed from the queue and never run.
                WorkRunnable r;
                synchronized (queue) {
                    // A loop and not a single if: a spurious wakeup waits again, and an interrupt
                    // ends this thread.
                    while (queue.isEmpty()) {
                        try {
                            //阻塞等待数据进来
                            queue.wait();
                        } catch (InterruptedException e) {
                            // An interrupt from stop ends the worker. If the interrupt arrives
                            // while a task is being dispatched, the flag stays set, the next wait
                            // throws, and the thread still ends.
                            return;
                        }
                    }
                    //读取第一个任务
                    r = queue.removeFirst();
                }
                //如果是任务开头命名的是"runnable_pic"
                if (r.getTag().startsWith("runnable_pic")) {
                    //检查网络连接
                    if (PhoneNetUtils.isWifi(context)) {
                        // Without Wi-Fi, an image task taken off the queue is dropped, not put
                        // back.
                        executorService.execute(r);
                    }
                } else if (r.getTag().startsWith("runnable_account")) {
                    //如果是任务开头命名的是"runnable_account"
                    executorService.execute(r);
                }
            }
        }
    }
}
