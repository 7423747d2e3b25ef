package com.velrerix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The state rules of the framework thread as 004's loader and splash use them: the splash begins the
 * loader, which moves to 1 while loading and then to 4 (loaded) or 5 (failed); the splash takes the
 * result once, and the thread is idle again.
 */
public class LoaderStatesTest {

	@Test
	public void loaderReportsItsResultOnceAndIsIdleAgain() {
		StateThread loader = new StateThread() {
			// An empty run keeps the states to the ones this test sets.
			public void run() {
			}
		};
		// An idle thread that has not begun cannot move to 1.
		assertFalse(loader.changeState((byte) 1));
		for (byte result = 4; result <= 5; result++) {
			assertTrue(loader.begin());
			assertFalse(loader.begin());
			// -1 means there is no result to take yet.
			assertEquals(-1, loader.consumeState());
			assertTrue(loader.changeState((byte) 1));
			assertTrue(loader.changeState(result));
			assertEquals(result, loader.consumeState());
			assertTrue(loader.isIdle());
			assertEquals(-1, loader.consumeState());
		}
	}
}
