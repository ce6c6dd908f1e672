// Stand-in for the agent's OriginMethod: the host hands in the original bodies,
// keyed by the name of the woven method.
package valvadex.agent.api.weaving;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class OriginMethod {
	public interface Body {
		Object run() throws IOException;
	}

	public static final Map<String, Body> bodies = new HashMap<>();

	public static Object call() {
		try {
			return bodies.get(caller()).run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Object callIOException() throws IOException {
		return bodies.get(caller()).run();
	}

	// [2]: the woven method
	private static String caller() {
		return new Throwable().getStackTrace()[2].getMethodName();
	}
}
