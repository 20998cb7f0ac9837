/*
 * Declares the empty nested class a_2, with no fields or methods.
 */
package g4;

public final class q_2 {
    public static final class a_2 {
    }
}
