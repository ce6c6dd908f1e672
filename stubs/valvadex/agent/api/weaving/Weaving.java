// Stand-in for the agent's weaving marker.
package valvadex.agent.api.weaving;

public @interface Weaving {
}
