package cn.zenrevik.show;

public class KuwoLive {

    private static KuwoLive instance = null;

    /**
     * The constructor is private, so no other class can create an instance.
     */
    private KuwoLive() {
        // singleton
    }
}
