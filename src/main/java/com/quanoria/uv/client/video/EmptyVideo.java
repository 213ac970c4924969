package com.quanoria.uv.client.video;

/**
 * Video sink that drops everything; stands for streams without a sink.
 */
public final class EmptyVideo extends AbstractVideo {
}
