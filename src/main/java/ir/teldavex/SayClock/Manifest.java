/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package ir.teldavex.SayClock;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "ir.teldavex.SayClock.permission.C2D_MESSAGE";
    }
}
