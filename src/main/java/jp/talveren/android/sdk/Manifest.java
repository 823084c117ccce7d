/*
 * Holds the name of a custom permission as a compile-time constant.
 */
package jp.talveren.android.sdk;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="jp.co.fentanor.UchubijojoneGree.permission.C2D_MESSAGE";
    }
}
