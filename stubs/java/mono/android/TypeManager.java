package mono.android;

/**
 * Stand-in for the Mono-for-Android runtime's activation: a Java peer built as itself activates
 * its managed peer, with the managed constructor's signature and arguments.
 */
public final class TypeManager {
    public static void Activate(String type, String signature, Object peer, Object[] args) {
        Runtime.managedType(type).activate(peer, signature, args);
    }
}
