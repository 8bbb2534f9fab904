/* Stand-in for the obfuscated interface h.a.f_2 that MainActivity implements; the code shows none of its methods. */
package h.a;

public interface f_2 {
}
