/*
 * Holds the server base address and the report paths that RequestManager joins into POST urls.
 */
package app.net;

public final class Const {
    /**
     * The ad server's base address. The host app may point it elsewhere before reporting.
     */
    public static String BASE_URL = "http://localhost:8080";

    public static final String RESPONSEOK = "/sdk/responseOk";
    public static final String REINSTALL = "/sdk/reinstall";
}
