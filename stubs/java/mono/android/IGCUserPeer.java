package mono.android;

/**
 * Stand-in for the Mono-for-Android runtime's peer interface: the runtime keeps a peer's Java
 * references alive through these.
 */
public interface IGCUserPeer {
    void monodroidAddReference(Object obj);
    void monodroidClearReferences();
}
