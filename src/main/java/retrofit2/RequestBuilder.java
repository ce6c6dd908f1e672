/*
 * Adds trace propagation headers when a request builder is created on a thread that has a trace
 * context and has multi-tracing enabled. It starts from the given headers, or from an empty set
 * when none are given.
 */
package retrofit2;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import valvadex.agent.Logger;
import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.conf.ConfMTrace;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

@Weaving
final class RequestBuilder {
	private Headers.Builder headersBuilder;
	
	static int errLogCount=30;
	
	RequestBuilder(
		    String method,
		    HttpUrl baseUrl,
		    String relativeUrl,
		    Headers headers,
		    MediaType contentType,
		    boolean hasBody,
		    boolean isFormEncoded,
		    boolean isMultipart){
		
		
		try {
			TraceContext ctx = TraceContextManager.getLocalContext();
			if (ctx != null && ConfMTrace.mtrace_enabled) {
				if (headers == null) {
					headersBuilder = new Headers.Builder();
				} else {
					headersBuilder = headers.newBuilder();
				}

				// The POID header is always added here. The spec header also needs the stat flag,
				// and the caller header needs the mtid flag plus a nonzero mtid.
				headersBuilder.add(ConfMTrace._trace_mtrace_poid_key, TraceContext.transferPOID());
				if (ConfMTrace.stat_mtrace_enabled) {
					
					headersBuilder.add(ConfMTrace._trace_mtrace_spec_key1, ctx.transferSPEC_URL1());
				}
				if (ConfMTrace.mtid_mtrace_enabled && ctx.mtid != 0) {
					headersBuilder.add(ConfMTrace._trace_mtrace_caller_key, ctx.transferMTID_CALLERTX());
				}
			}
		}catch (Throwable e) {
			// Logged at most 30 times, and header setup never makes construction fail.
			if (errLogCount-->0) {
				Logger.println("retrofit-2.5", e);
			}
		}
		
	}
	
}
