// Stand-in for the agent's outbound HTTP tracing.
package valvadex.agent.api.trace;

import valvadex.agent.trace.HttpcContext;
import valvadex.agent.trace.TraceContextManager;

public class TxHttpC {
	public static HttpcContext startHttpCall(HttpCallSpec spec) {
		HttpcContext step = new HttpcContext();
		step.ctx = TraceContextManager.getLocalContext();
		if (step.ctx == null)
			return null;
		step.spec = spec;
		step.startTime = System.currentTimeMillis();
		return step;
	}

	public static void endHttpc(HttpcContext step, int status, String message, Throwable thr) {
		step.status = status;
		step.message = message;
		step.error = thr;
		step.elapsed = System.currentTimeMillis() - step.startTime;
		step.ctx.steps.add(step);
	}
}
