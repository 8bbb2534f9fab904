/* Stand-in for the obfuscated request library's error f.c.a.o.f_2: why a request failed. */
package f.c.a.o;

public class f_2 extends Exception {
    public f_2(Throwable cause) {
        super(cause);
    }
}
