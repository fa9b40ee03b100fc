package my.game.sntat;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One running Rx task (a database write) and the id that LiveVar keeps it under.
 */
public class DisposableTaskInfo {

    private static final AtomicLong lastId = new AtomicLong();

    private final Disposable disposable;
    private final Long idTask;

    public DisposableTaskInfo(Disposable disposable, Long idTask) {
        this.disposable = disposable;
        this.idTask = idTask;
    }

    // A fresh id for each task, unique in this process.
    public static long getNewId() {
        return lastId.incrementAndGet();
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void taskEnded() {
        disposable.dispose();
    }
}
