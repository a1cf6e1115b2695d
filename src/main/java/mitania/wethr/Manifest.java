/*
 * Exposes the app's own permission name as a string constant.
 */
package mitania.wethr;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "mitania.wethr.permission.C2D_MESSAGE";
    }
}
