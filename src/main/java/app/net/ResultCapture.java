package app.net;

import java.util.concurrent.CountDownLatch;

public final class ResultCapture extends S0.h_2 implements R0.l_2 {
    public final S0.l_2 resultRef;
    public final CountDownLatch latch;

    public ResultCapture(S0.l_2 objectRef, CountDownLatch countDownLatch) {
        super(1);
        this.resultRef = objectRef;
        this.latch = countDownLatch;
    }

    @Override
    public final Object invoke(Object obj) {
        this.resultRef.a = (String) obj;
        this.latch.countDown();
        return G0.h_2.a;
    }
}
