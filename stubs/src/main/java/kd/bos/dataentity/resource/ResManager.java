// Stand-in for the host platform's ResManager: it has no other language, so the given text comes back.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
