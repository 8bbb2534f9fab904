/* Stand-in for the obfuscated request library's response listeners f.c.a.j_2 (a: error, b: success), as this app calls them. */
package f.c.a;

import f.c.a.o.f_2;

public interface j_2 {
    interface a {
        void a(f_2 error);
    }

    interface b<T> {
        void a(T response);
    }
}
