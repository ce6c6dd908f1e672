/*
 * Traces a Retrofit call's synchronous execute as an outbound HTTP call. The request's host, port,
 * path and query go into a spec that opens a call record, then the original execute runs, and the
 * record closes with the response code and message. Tracing failures are caught and logged, so the
 * call still proceeds and its own exceptions are rethrown unchanged.
 */
package retrofit2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

import valvadex.agent.Logger;
import valvadex.agent.api.trace.HttpCallSpec;
import valvadex.agent.api.trace.TxHttpC;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.trace.HttpcContext;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

@Weaving
abstract public class OkHttpCall<T> {
	
	private volatile boolean canceled;
	
    public synchronized Request request() {
		return (Request) OriginMethod.call();
	}
	
	/**
	 * Shared by all calls: each logged tracing failure decrements it, so only the first 30 are
	 * printed.
	 */
	static int errLogCount=30;
	 
	public Response<T> execute() throws IOException {
        Request req = request();
        
        Response<T> resp = null;
        HttpcContext stat = null;
        try {
	        if (req != null) {
	        	try {
	        		HttpUrl url = req.url();
		
					HttpCallSpec spec = new HttpCallSpec();
					spec.host = url.host();
					spec.port = url.port();
					spec.url = url.uri().getPath();
					spec.parameter = url.url().getQuery();
					spec.driver = "Retrofit2";
					TraceContext ctx = TraceContextManager.getLocalContext();
					if (ctx != null) {
						// The step id is set only when the thread has a trace context.
						spec.stepId=TraceContext.getNextCallerStepId();
					}
					stat = TxHttpC.startHttpCall(spec);
	        	}catch (Throwable t) {
					if (errLogCount-->0) {
						Logger.println("retrofit-2.5", t);
					}
	        	}
	        }
	        
	        // Runs even if tracing setup failed; stat then stays null and no record is closed.
	        resp = (Response<T>) OriginMethod.callIOException();
       
        }catch (Throwable e) {
       	 	// A failed call has no response: its step ends with status 0 and the error;
       	 	// canceled calls are not reported.
       	 	if (!this.canceled && stat!=null) {
       	 		 try {
       	 			 TxHttpC.endHttpc(stat, 0, null, e);
     			}catch (Throwable t) {
     				if (errLogCount-->0) {
     					Logger.println("retrofit-2.5", t);
     				}
     			}
       	 	}
       	 	throw e; 
        }
        if (!this.canceled && stat!=null && resp !=null) {
       	 		try {
					TxHttpC.endHttpc(stat, resp.code(), resp.message(), null);
				}catch (Throwable t) {
					if (errLogCount-->0) {
						Logger.println("retrofit-2.5", t);
					}
				}
   		}
        return resp;
    }
	

}
