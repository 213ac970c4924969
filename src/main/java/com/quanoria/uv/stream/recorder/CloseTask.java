package com.quanoria.uv.stream.recorder;

final class CloseTask implements Runnable {
    
    final FlvRecorder recorder;
    
    CloseTask(FlvRecorder recorder) {
        this.recorder = recorder;
    }
    
    @Override
    public final void run() {
        // Drains both queues fully before closing; afterwards output, executor and handler are
        // cleared and onMessage has received the path. With nothing ever written (or already
        // closed) there is no file to close.
        try {
            this.recorder.flush(0, 0);
            this.recorder.flush(0, 0); // the interleaving stops when one track runs out
            if (this.recorder.output == null) return;
            this.recorder.output.flush();
            this.recorder.output.close();
            this.recorder.errorHandler.onMessage(this.recorder.path);
            this.recorder.output = null;
            this.recorder.executor = null;
            this.recorder.errorHandler = null;
        } catch (Exception e) {
            this.recorder.errorHandler.onError(e);
        }
    }
    
}
