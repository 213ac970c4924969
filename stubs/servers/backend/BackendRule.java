/*
 * Part of the backend replacement: a JUnit rule that runs it on its default port around each test.
 */
package backend;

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

	public String getBase() {
		return backend.getBase();
	}
}
