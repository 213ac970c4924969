/*
 * Decodes a GIF lazily from a byte array. setGifPath reads the whole file and its header, then
 * nextFrame walks the blocks from pos, reading extensions until an image descriptor, which
 * readImage draws onto the shared canvas and returns as a bitmap. The decoder state (pos, canvas,
 * saved, disposal, delay, transparent) lives in fields shared across calls, so frames must be
 * requested in order by one caller at a time. Errors go into status instead of being thrown, and
 * once status is not OK, nextFrame returns null.
 */
package com.rentenia.bmhshuihulu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Plays an animated GIF file: GifPlayThread asks for one frame after another, each decoded from
 * the file as it is needed and drawn over the picture so far, and hands it to the view. After the
 * last frame it starts again, five times in all.
 */
public class GifView extends ImageView {

	/**
	 * OK while decoding works, FORMAT_ERROR when the bytes do not parse, OPEN_ERROR when the file
	 * cannot be read.
	 */
	static final int STATUS_OK = 0;
	static final int STATUS_FORMAT_ERROR = 1;
	static final int STATUS_OPEN_ERROR = 2;

	int status = STATUS_OK;
	/**
	 * Counts how many times the trailer has sent decoding back to the first block; setGifPath
	 * resets it.
	 */
	int loopCount;
	boolean frameReady = true;
	GifFrame currentFrame;
	BitmapListener imageChangedListener = new GifBitmapPoster(this);
	private GifPlayThread playThread;

	// the file and where the decoder is in it
	private byte[] data;
	/**
	 * Index of the next unread byte in data; every read helper advances it.
	 */
	private int pos;
	/**
	 * Offset just after the header and global colour table, where each loop restarts.
	 */
	private int firstBlock;
	private int width;
	private int height;
	private int[] globalColors;
	/**
	 * ARGB pixels of the whole logical screen, row by row, width times height; each image is drawn
	 * over it, so it carries the picture from frame to frame.
	 */
	private int[] canvas;
	/**
	 * Copy of the canvas taken before an image with disposal 3 is drawn, and put back before the
	 * next image.
	 */
	private int[] saved;
	// the graphic control of the next image, and what to do with the last one
	private int delay;
	/**
	 * -1 means no transparent index.
	 */
	private int transparent = -1;
	private int disposal;
	private int lastDisposal;
	/**
	 * The previous image's rectangle {left, top, width, height}, clipped to the screen; null
	 * before the first image.
	 */
	private int[] lastRect;
	/**
	 * True once an image has been read since the start or the last loop, so a trailer with no
	 * image before it becomes a format error and does not loop forever.
	 */
	private boolean framesSinceStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Plays the GIF file at the path, instead of what played before. */
	public void setGifPath(String path) {
		if (playThread != null)
			playThread.stopped = true;
		status = STATUS_OK;
		loopCount = 0;
		frameReady = true;
		currentFrame = null;
		try {
			InputStream in = new FileInputStream(path);
			try {
				data = readAll(in);
			} finally {
				in.close();
			}
			readHeader();
		} catch (IOException e) {
			status = STATUS_OPEN_ERROR;
		} catch (RuntimeException e) {
			status = STATUS_FORMAT_ERROR;
		}
		playThread = new GifPlayThread(this);
		playThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (playThread != null)
			playThread.stopped = true;
	}

	/** Decodes the next frame, after the last one the first again; null when the file is bad. */
	GifFrame nextFrame() {
		if (status != STATUS_OK)
			return null;
		try {
			while (true) {
				// Running out of data counts as a trailer, so a truncated file loops back once it
				// has shown an image.
				int block = pos < data.length ? data[pos++] & 0xff : 0x3b;
				if (block == 0x21) {
					readExtension();
				} else if (block == 0x2c) {
					// The delay is in hundredths of a second, so times 10 gives milliseconds, e.g.
					// 5 gives 50 ms.
					currentFrame = new GifFrame(this, readImage(), delay * 10);
					framesSinceStart = true;
					// A graphic control applies to one image only, so its delay and transparency
					// are reset for the next.
					delay = 0;
					transparent = -1;
					return currentFrame;
				} else if (block == 0x3b && framesSinceStart) {
					// Restarts from the first block; the next pass of the loop reads the first
					// image again.
					loopCount++;
					pos = firstBlock;
					framesSinceStart = false;
				} else {
					status = STATUS_FORMAT_ERROR;
					return null;
				}
			}
		} catch (RuntimeException e) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
	}

	private void readHeader() {
		String signature = new String(data, 0, 6);
		if (!signature.equals("GIF87a") && !signature.equals("GIF89a"))
			throw new IllegalArgumentException("not a GIF");
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = data[pos++] & 0xff;
		pos += 2; // background colour, aspect ratio
		// Bit 7 flags a global colour table; the low three bits n give 2 << n entries, e.g. 5
		// gives 64 colours.
		globalColors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : null;
		firstBlock = pos;
		// The canvas starts at all zero, which is fully transparent.
		canvas = new int[width * height];
		lastRect = null;
		framesSinceStart = false;
	}

	private void readExtension() {
		int label = data[pos++] & 0xff;
		// The graphic control extension holds a size byte, flags (disposal in bits 2 to 4,
		// transparency in bit 0), a little-endian delay and a transparent index; pos += size + 1
		// leaves the terminator for skipBlocks, which also skips any other extension whole.
		if (label == 0xf9) {
			int size = data[pos] & 0xff;
			int packed = data[pos + 1] & 0xff;
			disposal = (packed >> 2) & 7;
			delay = (data[pos + 2] & 0xff) | (data[pos + 3] & 0xff) << 8;
			transparent = (packed & 1) != 0 ? data[pos + 4] & 0xff : -1;
			pos += size + 1;
		}
		skipBlocks();
	}

	/** Reads an image and draws it over the canvas; the frame is the whole canvas. */
	private Bitmap readImage() {
		// what the last frame asked to be done with its area
		if (lastRect != null && lastDisposal == 2) {
			// Disposal 2 clears the last image's rectangle to transparent; disposal 3 restores the
			// canvas as it was before that image.
			for (int y = lastRect[1]; y < lastRect[1] + lastRect[3]; y++)
				Arrays.fill(canvas, y * width + lastRect[0], y * width + lastRect[0] + lastRect[2], 0);
		} else if (lastRect != null && lastDisposal == 3 && saved != null) {
			System.arraycopy(saved, 0, canvas, 0, canvas.length);
		}
		int left = readShort(), top = readShort(), w = readShort(), h = readShort();
		int packed = data[pos++] & 0xff;
		// A local table replaces the global one for this image only; with neither table, colors is
		// null, and the lookup throws, which nextFrame turns into a format error.
		int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
		boolean interlaced = (packed & 0x40) != 0;
		// Saved before drawing, so the next image can put back the canvas as it was before this
		// one.
		if (disposal == 3)
			saved = canvas.clone();
		byte[] pixels = decodeLzw(w * h);
		for (int i = 0; i < h; i++) {
			int y = top + (interlaced ? interlacedRow(i, h) : i);
			// Rows and columns past the logical screen are dropped and never wrap into the next
			// row.
			if (y >= height)
				continue;
			for (int x = 0; x < w && left + x < width; x++) {
				int index = pixels[i * w + x] & 0xff;
				// Transparent pixels, and indexes beyond the table, leave what is already on the
				// canvas.
				if (index != transparent && index < colors.length)
					canvas[y * width + left + x] = colors[index];
			}
		}
		lastDisposal = disposal;
		// Clipped so the next disposal stays inside the canvas, e.g. left 90, w 20, width 100
		// gives width 10.
		lastRect = new int[] { left, top, Math.min(w, width - left), Math.min(h, height - top) };
		// Only a graphic control sets disposal, so an image without one leaves the canvas alone
		// afterwards.
		disposal = 0;
		return Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
	}

	/** The picture row of the i-th stored row: rows 0, 8, 16.. first, then 4, 12.., then 2, 6.., then the odd ones. */
	private static int interlacedRow(int i, int h) {
		// E.g. h = 10 gives pass1 = 2 (rows 0, 8), pass2 = 1 (row 4), pass3 = 2 (rows 2, 6),
		// leaving rows 1, 3, 5, 7, 9.
		int pass1 = (h + 7) / 8, pass2 = (h + 3) / 8, pass3 = (h + 1) / 4;
		if (i < pass1)
			return i * 8;
		i -= pass1;
		if (i < pass2)
			return 4 + i * 8;
		i -= pass2;
		if (i < pass3)
			return 2 + i * 4;
		return 1 + (i - pass3) * 2;
	}

	/** The image's colour indexes from its LZW data (codes of growing width, least significant bit first). */
	private byte[] decodeLzw(int count) {
		// The clear code is 2 to the minSize and the end code is the one after it, e.g. 8 gives
		// 256 and 257.
		int minSize = data[pos++] & 0xff;
		byte[] out = new byte[count];
		int clear = 1 << minSize, end = clear + 1;
		// Table of up to 4096 codes: each holds its prefix code, last byte and first byte, while
		// stack holds one string in reverse.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] first = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
			first[i] = (byte) i;
		}
		// Codes start one bit wider than minSize, and the first free slot comes after clear and
		// end.
		int size = minSize + 1, next = clear + 2, previous = -1, n = 0;
		int bits = 0, bitCount = 0, blockLeft = 0;
		while (n < count) {
			while (bitCount < size) {
				if (blockLeft == 0) {
					blockLeft = data[pos++] & 0xff;
					// A zero-length sub-block ends the data early: pos steps back so skipBlocks
					// consumes that terminator, and the pixels not yet decoded stay 0.
					if (blockLeft == 0) {
						pos--;
						skipBlocks();
						return out;
					}
				}
				// New bytes go above the bits not yet used, so codes are taken from the low end.
				bits |= (data[pos++] & 0xff) << bitCount;
				bitCount += 8;
				blockLeft--;
			}
			int code = bits & ((1 << size) - 1);
			bits >>= size;
			bitCount -= size;
			if (code == clear) {
				size = minSize + 1;
				next = clear + 2;
				previous = -1;
				continue;
			}
			if (code == end)
				break;
			int top = 0, c = code;
			// A code not yet in the table is the one about to be added, so its string is the
			// previous string plus that string's first byte.
			if (previous >= 0 && code >= next) {
				stack[top++] = first[previous];
				c = previous;
			}
			// Follows prefixes back to a root, pushing bytes from last to first.
			while (c >= clear) {
				stack[top++] = suffix[c];
				c = prefix[c];
			}
			stack[top++] = suffix[c];
			// Adds the previous string plus the first byte of this one; once the table is full,
			// codes stay 12 bits until a clear.
			if (previous >= 0 && next < 4096) {
				prefix[next] = (short) previous;
				suffix[next] = suffix[c];
				first[next] = first[previous];
				next++;
				// The width grows when the next slot needs another bit, e.g. at size 9, filling
				// slot 511 makes next 512 and codes become 10 bits.
				if (next == 1 << size && size < 12)
					size++;
			}
			previous = code;
			// Pops the string into out in order, never past count.
			while (top > 0 && n < count)
				out[n++] = stack[--top];
		}
		// the rest of the data blocks
		if (blockLeft > 0)
			pos += blockLeft;
		// blockLeft was spent above, so skipBlocks starts on a size byte and stops after the zero
		// terminator.
		skipBlocks();
		return out;
	}

	private int[] readColors(int count) {
		int[] colors = new int[count];
		// Each entry is three bytes of red, green and blue, turned into opaque ARGB.
		for (int i = 0; i < count; i++, pos += 3)
			colors[i] = 0xff000000 | (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff);
		return colors;
	}

	/**
	 * Sub-blocks are a length byte followed by that many bytes; the loop stops after the
	 * zero-length terminator.
	 */
	private void skipBlocks() {
		int size;
		while ((size = data[pos++] & 0xff) != 0)
			pos += size;
	}

	/**
	 * Little-endian: low byte first.
	 */
	private int readShort() {
		int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
		pos += 2;
		return v;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		return out.toByteArray();
	}
}
