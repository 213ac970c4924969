/*
 * Runs a background loop that steps a GifView through its frames: it decodes the next frame, hands
 * it to imageChangedListener, then sleeps for the frame's delay. It reads and writes frameReady,
 * currentFrame, loopCount and status on the GifView without locking. The loop ends when stopped is
 * set, loopCount reaches 5, the view reports an open error, or exceptions repeat.
 */
package com.rentenia.bmhshuihulu.widgets;

import com.rentenia.tools.LogUtil;

//play gif thread
final class GifPlayThread extends Thread{

	final GifView gifView;
	public boolean stopped = false;
	private int errorCount = 0;

	GifPlayThread(GifView gifView) {
		this.gifView = gifView;
	}

	@Override
	public final void run() {
		LogUtil.debug("gif started");
		// loop count < 5 && stop command not set
		while ((gifView.loopCount < 5 && !stopped)) {
			try {
				if (gifView.frameReady) {
					// Cleared while this frame is decoded and delivered, then set again whichever
					// path is taken.
					gifView.frameReady = false;
					if (gifView.nextFrame() == null) {
						LogUtil.debug("curFrame or image is null");
					}
					if (gifView.imageChangedListener != null) {
						gifView.imageChangedListener
								.onBitmapDecoded(gifView.currentFrame.bitmap);
						gifView.frameReady = true;
					} else {
						gifView.frameReady = true;
						LogUtil.debug("imageChangedListener is null");
					}
				}
				if (gifView.status == GifView.STATUS_OPEN_ERROR) {
					LogUtil.error("STATUS_OPEN_ERROR");
					stopped = true;
				}
				// With no frame yet it waits 1000 ms, and a frame whose delay is 0 or less waits
				// 120 ms.
				int delayMs = gifView.currentFrame == null ? 1000
						: (gifView.currentFrame.delay > 0 ? gifView.currentFrame.delay : 120);
				sleep(delayMs);
			} catch (Exception e) {
				e.printStackTrace();
				gifView.frameReady = true;
				// The count is tested before it increments, so the seventh exception stops the
				// loop.
				if (errorCount++ > 5) {
					stopped = true;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		LogUtil.debug("gif thread stoped");
	}
}
