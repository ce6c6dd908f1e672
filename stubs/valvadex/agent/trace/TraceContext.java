// Stand-in for the agent's transaction.
package valvadex.agent.trace;

import java.lang.management.ManagementFactory;
import java.util.Vector;

public class TraceContext {
	private static long stepIds;

	public long txid;
	public long mtid;
	public String spec;
	public String url;
	public final Vector<HttpcContext> steps = new Vector<>();

	public static synchronized long getNextCallerStepId() {
		return ++stepIds;
	}

	public static String transferPOID() {
		return ManagementFactory.getRuntimeMXBean().getName();
	}

	public String transferSPEC_URL1() {
		return spec + "," + url;
	}

	public String transferMTID_CALLERTX() {
		return mtid + "," + txid;
	}
}
