package androidx.lifecycle.process;

/**
 * 针对此库中 XML 代码以编程方式访问的资源的简单类。
 */
public final class R {

    private R() {}

    public static final class id {

        public static final int view_tree_lifecycle_owner = 2131297358;

        private id() {}
    }
}
