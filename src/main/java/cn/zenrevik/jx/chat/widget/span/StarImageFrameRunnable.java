package cn.zenrevik.jx.chat.widget.span;

/**
 * Frame loop of a StarImageSpan: switches between the plain and the starred picture every 500 ms
 * while its chat row is shown; once the row is gone the span's frames are released.
 */
class StarImageFrameRunnable implements Runnable {
	private final StarImageSpan span;

	StarImageFrameRunnable(StarImageSpan span) {
		this.span = span;
	}

	@Override
	public void run() {
		if (span.chatRow == null || !span.chatRow.isGifPlay || span.drawables == null
				|| span.chatRow.getParent() == null) {
			span.releaseResources();
			return;
		}
		span.frameIndex = (span.frameIndex + 1) % span.drawables.size();
		span.textView.invalidate();
		if (span.handler != null) {
			span.handler.postDelayed(this, 500L);
		}
	}
}
