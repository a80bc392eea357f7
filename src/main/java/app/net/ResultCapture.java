/*
 * Turns a callback into a blocking result: invoke stores the string in the shared ObjectRef and
 * only then counts down the latch, so a thread waiting on that latch sees the value once it is
 * released.
 */
package app.net;

import java.util.concurrent.CountDownLatch;

public final class ResultCapture extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final kotlin.jvm.internal.Ref.ObjectRef resultRef;
    public final CountDownLatch latch;

    public ResultCapture(kotlin.jvm.internal.Ref.ObjectRef objectRef, CountDownLatch countDownLatch) {
        super(1);
        this.resultRef = objectRef;
        this.latch = countDownLatch;
    }

    @Override
    public final Object invoke(Object obj) {
        this.resultRef.element = (String) obj;
        this.latch.countDown();
        return kotlin.Unit.INSTANCE;
    }
}
