package my.game.sntat;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool that runs the database tasks: at most maxPool threads named threadName-N, which end
 * after a minute without work.
 */
public class CustomThreadPoolExecutor extends ThreadPoolExecutor {

    public CustomThreadPoolExecutor(int maxPool, String threadName) {
        super(maxPool, maxPool, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory(threadName));
        allowCoreThreadTimeOut(true);
    }

    private static class ThreadFactory implements java.util.concurrent.ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();
        private final String threadName;

        ThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, threadName + "-" + count.incrementAndGet());
        }
    }
}
