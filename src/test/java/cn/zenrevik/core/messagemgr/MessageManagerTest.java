/*
 * Checks how MessageManager delivers to the observers of one id. observer() builds a test observer
 * that logs name:event into calls and can run a side effect. It records each observer in added so
 * tearDown can remove it from OBSERVER_ID_RESERVE on the shared singleton. notify() sends an event
 * through postObservers, which the first test shows runs at once in the order observers were
 * added, or through postObserversNow, which runs only after the main looper idles.
 */
package cn.zenrevik.core.messagemgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

	interface ITestObserver extends IObserverBase {
		void onEvent(String event);
	}

	private final List<String> calls = new ArrayList<>();
	private final List<ITestObserver> added = new ArrayList<>();

	private ITestObserver observer(final String name, final Runnable sideEffect) {
		ITestObserver ob = new ITestObserver() {
			@Override
			public void onEvent(String event) {
				calls.add(name + ":" + event);
				if (sideEffect != null) {
					sideEffect.run();
				}
			}
		};
		added.add(ob);
		return ob;
	}

	private void notify(String event, boolean posted) {
		MessageManager.Caller<ITestObserver> caller = new MessageManager.Caller<ITestObserver>() {
			@Override
			public void call() {
				// other parts of the app may observe the same id
				if ((Object) ob instanceof ITestObserver) {
					ob.onEvent(event);
				}
			}
		};
		if (posted) {
			MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ID_RESERVE, caller);
		} else {
			MessageManager.getInstance().postObservers(MessageID.OBSERVER_ID_RESERVE, caller);
		}
	}

	@After
	public void tearDown() {
		for (ITestObserver ob : added) {
			MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ID_RESERVE, ob);
		}
	}

	@Test
	public void deliversInOrderSynchronouslyAndPosted() {
		MessageManager mm = MessageManager.getInstance();
		mm.addObserver(MessageID.OBSERVER_ID_RESERVE, observer("a", null));
		mm.addObserver(MessageID.OBSERVER_ID_RESERVE, observer("b", null));
		mm.addObserver(MessageID.OBSERVER_CONF, observer("other", null));

		notify("sync", false);
		assertEquals(Arrays.asList("a:sync", "b:sync"), calls);

		notify("posted", true);
		// Still two entries: the posted delivery waits in the main looper queue until
		// idleMainLooper runs it.
		assertEquals(2, calls.size());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("a:sync", "b:sync", "a:posted", "b:posted"), calls);
		// added index 2 is the "other" observer. tearDown only removes from OBSERVER_ID_RESERVE,
		// so the observer on OBSERVER_CONF is removed here.
		mm.removeObserver(MessageID.OBSERVER_CONF, added.get(2));
	}

	@Test
	public void observerRemovedOrAddedDuringDeliveryIsSkippedOrReached() {
		final MessageManager mm = MessageManager.getInstance();
		final ITestObserver[] later = new ITestObserver[2];
		mm.addObserver(MessageID.OBSERVER_ID_RESERVE, observer("a", new Runnable() {
			@Override
			public void run() {
				mm.removeObserver(MessageID.OBSERVER_ID_RESERVE, later[0]);
				mm.addObserver(MessageID.OBSERVER_ID_RESERVE, later[1]);
			}
		}));
		later[0] = observer("b", null);
		mm.addObserver(MessageID.OBSERVER_ID_RESERVE, later[0]);
		mm.addObserver(MessageID.OBSERVER_ID_RESERVE, observer("c", null));
		later[1] = observer("d", null);

		notify("x", false);
		// Trace: a runs first and removes b, so b is skipped. a also adds d, and d is reached
		// after c, so an observer added during a pass still gets that pass.
		assertEquals(Arrays.asList("a:x", "c:x", "d:x"), calls);
	}
}
