package downloader.asdlibs.mainWorker;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor mInstance = new TaskExecutor();
    final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ThreadPoolExecutor executor;
    private TaskExecutor(){
        new HashMap<>();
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

    public Future<?> submitTask(Runnable task){
        return executor.submit(task);
    }

    public void removeTask(Runnable task){
        executor.remove(task);
    }
}
