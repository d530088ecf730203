/*
 * Runs background tasks on one shared thread pool reached through a lazily created singleton. The
 * first getInstance call builds the object with the application context, and the constructor
 * creates the executor and stores it in a static field. execute hands each Runnable to that
 * executor. When the threads and the queue are all full, the rejection handler posts a toast
 * through the weakly held context.
 */
package com.prilavio.hyrc_base.utils.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prilavio.hyrc_base.HyrcBaseApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description : 线程池
 */

public class ThreadPools {

    private static String TAG = "ThreadPools";

    //CPU核数
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //核心线程数
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    //最大线程数
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;
    //线程存活时长，如果线程空闲时间超过该值则销毁, 若allowCoreThreadTimeOut(true), 则核心线程也适用
    private static final int KEEP_ALIVE_SECONDS = 60;
    //线程等待队列
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(8);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter belongs to the single static factory, so thread names count up from 1
            // across the whole process.
            return new Thread(r, "MangoTask #" + mCount.getAndIncrement());
        }
    };

    private static ExecutorService THREAD_POOL_EXECUTOR;
    private static ThreadPools instance= null;
    private WeakReference<Context> mContext;

    private void initThreadPool(){
        //给BlockingQueue入队的拒绝策略
        RejectedExecutionHandler handler = new RejectedHandler();


        // Tasks fill the core threads first, then the 8-slot queue, and only then extra threads up
        // to the maximum. With 8 cores that means 4 core threads, 8 queued tasks and 16 threads at
        // most, so the 25th task in flight is rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, handler) {
            @Override
            public void execute(Runnable command) {
                super.execute(command);
            }
        };
        // Idle core threads also end after 60 seconds, so an idle pool can shrink to no threads
        // and the next task starts a new one.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;

    }

    private ThreadPools(Context context){
        // The context is held weakly and is read only by the rejection toast.
        mContext = new WeakReference<>(context);
        initThreadPool();

    }


    public static ThreadPools getInstance(){
        if(instance == null){
            instance = new ThreadPools(HyrcBaseApplication.getInstance().getApplicationContext());
        }
        return  instance;
    }

    public void execute(Runnable runnable){
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
    /**
     * 当前执行的任务过多时，提示用户稍后再试
     */
    private class RejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The rejected task is dropped and never runs. This toast, shown on the main thread
            // whichever thread called execute, is the only sign of it, and the caller is not told.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext.get(), "当前执行的任务过多，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
