/*
 * A process-wide singleton around a thread pool that keeps the Future of each submitted Runnable,
 * so removeTask can pull a still-queued task out before it starts. Both methods synchronize on the
 * instance.
 */
package downloader.asdlibs.mainWorker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor mInstance = new TaskExecutor();
    /**
     * The queue is unbounded, so the pool never grows past its five core threads and extra tasks
     * wait here.
     */
    final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ThreadPoolExecutor executor;
    /** The future each submitted task is queued as, so that removeTask finds it. */
    private final Map<Runnable, Future<?>> futures;
    private TaskExecutor(){
        futures = new HashMap<>();
        int corePoolSize = 5;
        int maximumPoolSize = 10;
        long keepAliveTime = 50;

        executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                workQueue);
    }

    public static TaskExecutor getInstance(){
        return mInstance;
    }

    public synchronized Future<?> submitTask(Runnable task){
        futures.values().removeIf(Future::isDone);
        Future<?> future = executor.submit(task);
        futures.put(task, future);
        return future;
    }

    public synchronized void removeTask(Runnable task){
        Future<?> future = futures.remove(task);
        if (future != null) {
            // The queued object is the FutureTask made by submit, not the caller's Runnable; a
            // task already running is not stopped.
            executor.remove((Runnable) future);
        }
    }
}
