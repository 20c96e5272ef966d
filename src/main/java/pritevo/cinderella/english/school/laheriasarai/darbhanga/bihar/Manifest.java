/*
 * Holds the app's permission name for cloud-to-device messages as a compile-time string constant.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.permission.C2D_MESSAGE";
    }
}
