// Stand-in for the agent's outbound HTTP step.
package valvadex.agent.trace;

import valvadex.agent.api.trace.HttpCallSpec;

public class HttpcContext {
	public TraceContext ctx;
	public HttpCallSpec spec;
	public long startTime;
	public int status;
	public String message;
	public Throwable error;
	public long elapsed;
}
