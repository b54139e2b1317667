package mono.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Mono-for-Android runtime, the host of the Java peers. register binds each
 * native n_… method that a peer lists through the small JNI library monodroid (stubs/native), and
 * each call then reaches the managed side that the host supplied for the peer's managed type,
 * with the method's name and arguments; its answer is returned.
 */
public final class Runtime {
    /** The managed side of one managed type. */
    public interface ManagedType {
        void activate(Object peer, String signature, Object[] args);

        Object invoke(Object peer, String method, Object[] args);
    }

    /** The host: it knows the managed types, and answers null for a type it lacks. */
    public interface Host {
        ManagedType managedType(String type);
    }

    private static volatile Host host;
    private static final Map<Class<?>, String> types = new ConcurrentHashMap<>();

    static {
        System.loadLibrary("monodroid");
    }

    public static void host(Host host) {
        Runtime.host = host;
    }

    static ManagedType managedType(String type) {
        ManagedType side = host == null ? null : host.managedType(type);
        if (side == null) {
            throw new IllegalStateException("No managed type " + type);
        }
        return side;
    }

    /** methods: one "n_name:JNI signature:handler[:invoker]" a line. */
    public static void register(String type, Class cls, String methods) {
        types.put(cls, type);
        List<String> names = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String line : methods.split("\n")) {
            if (!line.isEmpty()) {
                String[] parts = line.split(":");
                names.add(parts[0]);
                signatures.add(parts[1]);
            }
        }
        if (!names.isEmpty()) {
            registerNatives(cls, names.toArray(new String[0]), signatures.toArray(new String[0]));
        }
    }

    private static native void registerNatives(Class<?> cls, String[] names, String[] signatures);

    /** Called by the library: the n_… method that was called is the nearest native frame. */
    private static Object dispatch(Object peer, Object[] args) {
        StackWalker.StackFrame frame = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.filter(StackWalker.StackFrame::isNativeMethod).findFirst())
                .orElseThrow(() -> new IllegalStateException("not called from a peer"));
        return managedType(types.get(frame.getDeclaringClass())).invoke(peer, frame.getMethodName(), args);
    }
}
