package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Stand-in for the RxRoom class of androidx.room:room-rxjava2, which the registry does not serve.
 * Only the member that the committed DAO *_Impl classes call: a Single that runs the query when it
 * is subscribed and fails when the query yields nothing.
 */
public class RxRoom {

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
