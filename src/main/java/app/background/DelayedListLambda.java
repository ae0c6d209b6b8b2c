/*
 * Coroutine body that runs a blocking database query for one long value through the repository's
 * DAO. create copies the repository and the value into a fresh instance for each continuation,
 * invoke builds that instance and runs it at once, and invokeSuspend does the database work and
 * returns the query's result.
 */
package app.background;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DelayedListLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Repository repository;
    public final long queryValue;

    public DelayedListLambda(Repository repository, long queryValue, Continuation completion) {
        this.repository = repository;
        this.queryValue = queryValue;
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DelayedListLambda(this.repository, this.queryValue, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DelayedListLambda) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine resumed with a failure, this rethrows it before any database access
        // happens.
        ResultKt.throwOnFailure(result);
        // The DAO is fetched on each run, and its db is what performBlocking runs the query on.
        RecordDao dao = this.repository.database.dao();
        // read-only query run inside a transaction
        return DbUtil.performBlocking(dao.db, true, true, new RecordQuery(this.queryValue, dao));
    }
}
