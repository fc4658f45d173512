/*
 * Times a Block and logs its duration in milliseconds. Logging happens in finally, so it occurs
 * even when the block throws, and the exception still reaches the caller.
 */
package luwa.marlin.freighter.util;

import luwa.marlin.logging.Logger;

public final class Benchmark {

	private Benchmark() { }

	public static void benchmark(final String description, Block block) throws Exception {
		final long start = System.nanoTime();
		try {
			block.run();
		} finally {
			final long end = System.nanoTime();
			// Integer division truncates, so 2_999_999 ns is logged as 2 ms.
			final long duration = (end - start) / 1_000_000;
			Logger.log().info("[Benchmark] " + description + " dauerte " + duration + " ms");
		}
	}

	public interface Block {

		void run() throws Exception;
	}
}
