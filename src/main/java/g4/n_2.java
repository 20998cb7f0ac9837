/*
 * Keeps one eagerly built instance, returned by a(), whose e() always returns the same q_2.a_2
 * object.
 */
package g4;

/**
 * The shared instance that hands out the q_2.a_2 read by MainActivity's engineLazy.
 */
public final class n_2 {
    private static final n_2 instance = new n_2();
    private final q_2.a_2 value = new q_2.a_2();

    public static n_2 a() {
        return instance;
    }

    public q_2.a_2 e() {
        return value;
    }
}
