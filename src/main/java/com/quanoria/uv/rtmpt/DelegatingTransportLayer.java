/*
 * Adapts a ProtocolConnection to the transport layer by forwarding each host, port and stream
 * request to it. close flushes the delegate and then drops the reference, so this layer must not
 * be used after close.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.uv.connection.ProtocolConnection;

import java.io.InputStream;
import java.io.OutputStream;

final class DelegatingTransportLayer extends BaseTransportLayer
{
	private ProtocolConnection delegate;

	public DelegatingTransportLayer(RtmptConnection owner, ProtocolConnection delegate)
	{
		super(owner);

		this.delegate = delegate;
	}

	/*
	 * BaseTransportLayer
	 */

	@Override
	public final String getLocalHost()
	{
		return delegate.getUrl();
	}

	@Override
	public final int getLocalPort()
	{
		return delegate.getPort();
	}

	@Override
	public final String getHost()
	{
		return delegate.getApp();
	}

	@Override
	public final int getPort()
	{
		// The port comes from the delegate's getState, which in both ProtocolConnection classes
		// here returns the configured port.
		return delegate.getState();
	}

	@Override
	public final InputStream getInputStream()
	{
		return delegate.getInputStream();
	}

	@Override
	public final OutputStream getOutputStream()
	{
		return delegate.getOutputStream();
	}

	@Override
	public final void close()
	{
		delegate.flush();
		delegate = null;
	}
}
