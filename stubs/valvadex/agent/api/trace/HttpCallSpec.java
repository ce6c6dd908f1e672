// Stand-in for the agent's outbound HTTP call spec.
package valvadex.agent.api.trace;

public class HttpCallSpec {
	public String host;
	public int port;
	public String url;
	public String parameter;
	public String driver;
	public long stepId;
}
