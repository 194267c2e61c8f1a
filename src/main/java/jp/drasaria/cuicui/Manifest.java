/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code.
 */
package jp.drasaria.cuicui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.drasaria.cuicui.permission.C2D_MESSAGE";
    }
}
