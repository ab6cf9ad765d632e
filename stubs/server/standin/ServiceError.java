/*
 * Stand-in for the app's HTTP backend (not the real server): a failed service call.
 */
package standin;

/** A service that fails answers this code in the reply's head (server.md 1.6: 401 unknown account, 402 wrong password, ...). */
public class ServiceError extends Exception {

    public final int code;

    public ServiceError(int code, String message) {
        super(message);
        this.code = code;
    }
}
