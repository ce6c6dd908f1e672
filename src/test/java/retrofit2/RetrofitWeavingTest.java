/*
 * Tests the woven OkHttpCall against a MockWebServer. Each call enqueues one default 200 OK
 * response and goes through Example.call, using the TraceContext that Example.open installs when
 * the test instance is created. One test checks that steps record host, port, path, query and
 * driver, that no step is recorded without a context, and that a step ends with the IOException
 * when the server is down. The other checks the linking headers and that the config flags drop
 * them.
 */
package retrofit2;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import valvadex.agent.conf.ConfMTrace;
import valvadex.agent.trace.HttpcContext;
import valvadex.agent.trace.TraceContext;
import valvadex.agent.trace.TraceContextManager;

public class RetrofitWeavingTest {
	MockWebServer server = new MockWebServer();
	/**
	 * JUnit 4 creates a new instance for each test, so every test starts with a fresh context that
	 * has no steps.
	 */
	TraceContext ctx = Example.open();

	@After
	public void reset() throws IOException {
		TraceContextManager.local.remove();
		// The flags are static, so they are restored to keep one test's settings from leaking into
		// the next.
		ConfMTrace.mtrace_enabled = ConfMTrace.stat_mtrace_enabled = true;
		server.shutdown();
	}

	Response<String> call(String path) throws Exception {
		server.enqueue(new MockResponse());
		return Example.call(server.url(path).toString());
	}

	@Test
	public void callsEndAsSteps() throws Exception {
		call("/a?q=1");
		HttpcContext a = ctx.steps.get(0);
		// "/a?q=1" is split into url "/a" and parameter "q=1".
		assertEquals(server.getHostName() + ":" + server.getPort() + " /a q=1 Retrofit2 200 OK", a.spec.host + ":"
				+ a.spec.port + " " + a.spec.url + " " + a.spec.parameter + " " + a.spec.driver + " " + a.status + " " + a.message);
		assertTrue(a.spec.stepId != 0);

		// Outside a transaction: the call runs, no step.
		TraceContextManager.local.remove();
		assertEquals(200, call("/b").code());
		// The count stays 1 because "/b" ran without a context.
		assertEquals(1, ctx.steps.size());

		// Refused: the step ends with the error.
		TraceContextManager.local.set(ctx);
		// Shutting the server down makes the next connection fail, and that same exception object
		// must end up on step 1.
		server.shutdown();
		try {
			call("/c");
			fail();
		} catch (IOException e) {
			assertSame(e, ctx.steps.get(1).error);
		}
	}

	@Test
	public void requestsCarryLinkingHeaders() throws Exception {
		call("/");
		RecordedRequest r = server.takeRequest();
		assertEquals(TraceContext.transferPOID(), r.getHeader("x-mtrace-poid"));
		assertEquals("example,/main", r.getHeader("x-mtrace-spec"));
		assertEquals("100,101", r.getHeader("x-mtrace-caller"));

		// Once mtid is 0 and stat_mtrace_enabled is false, both the caller and the spec headers
		// are absent.
		ctx.mtid = 0;
		ConfMTrace.stat_mtrace_enabled = false;
		call("/");
		r = server.takeRequest();
		assertNull(r.getHeader("x-mtrace-caller"));
		assertNull(r.getHeader("x-mtrace-spec"));

		ConfMTrace.mtrace_enabled = false;
		call("/");
		assertNull(server.takeRequest().getHeader("x-mtrace-poid"));
	}
}
