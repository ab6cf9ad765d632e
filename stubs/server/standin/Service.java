/*
 * Stand-in for the app's HTTP backend (not the real server): one service of the PersonServlet/CompanyServlet.
 */
package standin;

import java.util.List;
import java.util.Map;

/** One backend service: takes the decrypted body rows of a request and answers the rows of the reply's body. */
public interface Service {

    List<Map<String, Object>> handle(Call call) throws ServiceError;
}
