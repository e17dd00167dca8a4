package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The HP/MP meters: addClamped floors at 0 and stops at the cap; applyDelta takes only a cost that can be paid. */
public class MeterTest {

	@Test
	public void addClampedStaysBetweenZeroAndCap() {
		Meter meter = new Meter();
		meter.init(0, 50, 100);
		// 50 + 80 = 130 stops at the cap of 100.
		assertEquals(100, meter.addClamped(80));
		assertEquals(0, meter.addClamped(-300));
		// A cap of 0 sets no upper bound: 50 + 200 = 250.
		meter.init(0, 50, 0);
		assertEquals(250, meter.addClamped(200));
	}

	@Test
	public void applyDeltaRefusesACostTooLargeAndKeepsTheCap() {
		Meter meter = new Meter();
		meter.init(0, 5, 10);
		// 5 - 8 would go below zero, so the meter keeps 5.
		assertEquals(5, meter.applyDelta(-8));
		assertEquals(0, meter.applyDelta(-5));
		assertEquals(10, meter.applyDelta(40));
	}
}
