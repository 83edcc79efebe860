// Stand-in for Room's RxJava 2 support (androidx.room:room-rxjava2), which no registry here
// serves: createMaybe runs the DAO's block through Room's own DBUtil.performBlocking when the
// Maybe is subscribed, and emits its result, or completes empty when the block returns null.
package androidx.room;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import io.reactivex.Maybe;

import kotlin.jvm.functions.Function1;

public final class RxRoom {

    private RxRoom() {
    }

    public static <T> Maybe<T> createMaybe(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
                                           Function1<? super SQLiteConnection, ? extends T> block) {
        return Maybe.fromCallable(() -> DBUtil.performBlocking(db, isReadOnly, inTransaction, block));
    }
}
