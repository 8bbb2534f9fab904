/* Stand-in for the obfuscated request library's queue f.c.a.r.h_2: a(Context) gives the queue, a(request) runs it off the main thread. */
package f.c.a.r;

import android.content.Context;

import f.c.a.q.b;

public class h_2 {
    private static final h_2 QUEUE = new h_2();

    public static h_2 a(Context context) {
        return QUEUE;
    }

    public void a(b request) {
        new Thread(request).start();
    }
}
