package my.game.sntat;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A snapshot of a list for LiveVar. Ids rise in the order snapshots are made; inUse counts the
 * readers of the snapshot.
 */
public class ListManager {

    private static final AtomicInteger lastId = new AtomicInteger();

    private final int id;
    private final List list;
    private volatile int inUse;

    public ListManager(List list) {
        this.id = lastId.incrementAndGet();
        this.list = list;
    }

    public int getId() {
        return id;
    }

    public List getList() {
        return list;
    }

    public int getInUse() {
        return inUse;
    }

    public void setInUse(int inUse) {
        this.inUse = inUse;
    }
}
