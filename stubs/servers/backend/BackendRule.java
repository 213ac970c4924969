/*
 * Part of the backend replacement: a JUnit rule that runs it on its default port around each test.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.rules.ExternalResource;

public final class BackendRule extends ExternalResource {

	private Backend backend;

	@Override
	protected void before() throws IOException {
		backend = Backend.start(Backend.DEFAULT_PORT);
	}

	@Override
	protected void after() {
		stop();
	}

	/** Stops it before the test ends, as when the backend goes down. */
	public void stop() {
		if (backend != null)
			backend.stop();
		backend = null;
	}

	/** What the backend holds now: its seed and what the app sent (such as "reports"). */
	public JsonObject data() {
		return backend.data;
	}

	public String getBase() {
		return backend.getBase();
	}
}
