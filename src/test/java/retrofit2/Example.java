/*
 * Drives one GET per URL through Retrofit's OkHttpCall the way the agent's weaving would. call
 * builds an OkHttp request from a RequestBuilder's headers, registers that request and the real
 * execution as OriginMethod bodies, then executes an OkHttpCall. open installs the thread-local
 * TraceContext, which must be set before call for a step to be recorded, and main prints every
 * recorded step.
 */
package retrofit2;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.trace.HttpcContext;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

// The start: does the agent's part for a GET of each URL.
public class Example {
	static final OkHttpClient client = new OkHttpClient();

	// What weaving plus Retrofit do for one GET.
	static Response<String> call(String url) throws Exception {
		RequestBuilder builder = new RequestBuilder("GET", HttpUrl.get(url), null, null, null, false, false, false);
		// The RequestBuilder's private headersBuilder is read so that whatever headers it holds
		// reach the server; if it is null, the request carries an empty header set.
		java.lang.reflect.Field field = RequestBuilder.class.getDeclaredField("headersBuilder");
		field.setAccessible(true);
		Headers.Builder headers = (Headers.Builder) field.get(builder);
		Request req = new Request.Builder().url(url).headers(headers == null ? Headers.of() : headers.build()).build();
		// The OriginMethod stub finds a body by the name of the method that invoked it, so these
		// keys must match the woven method names.
		OriginMethod.bodies.put("request", () -> req);
		OriginMethod.bodies.put("execute", () -> {
			okhttp3.Response raw = client.newCall(req).execute();
			if (raw.isSuccessful())
				return Response.success(raw.body().string(), raw);
			// A non-2xx reply becomes an error Response. A connection failure is thrown out of run
			// as an IOException.
			return Response.error(raw.body(), raw);
		});
		return new OkHttpCall<String>() {}.execute();
	}

	/**
	 * The fixed ids give the linking header values: spec "example,/main" and caller "100,101"
	 * (mtid, then txid).
	 */
	static TraceContext open() {
		TraceContext ctx = new TraceContext();
		ctx.txid = 101;
		ctx.mtid = 100;
		ctx.spec = "example";
		ctx.url = "/main";
		TraceContextManager.local.set(ctx);
		return ctx;
	}

	public static void main(String[] urls) {
		TraceContext ctx = open();
		// A failing URL is printed, and the loop goes on to the next one.
		for (String url : urls) {
			try {
				Response<String> resp = call(url);
				System.out.println(url + " -> " + resp.code() + " " + resp.message());
			} catch (Exception e) {
				System.out.println(url + " -> " + e);
			}
		}
		for (HttpcContext s : ctx.steps)
			System.out.println(s.spec.driver + " " + s.spec.host + ":" + s.spec.port + s.spec.url + "?" + s.spec.parameter
					+ " #" + s.spec.stepId + " " + (s.error != null ? s.error : s.status + " " + s.message) + " " + s.elapsed + "ms");
	}
}
