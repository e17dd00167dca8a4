package unnamed;

public final class Meter {
	
	public short value, cap, base;

	public Meter() {
			
		}
	
	public final void init( int m, int x, int y ) {
		base = (short) m;
		value = (short) x;
		cap = (short) y;
		
	}
	
	/**
	 * Clamps to 0 below; a cap of 0 means no upper bound.
	 */
	public final int addClamped( int delta ) {
		value += delta;

		if (value <= 0) {
			value = 0;
		}

		if (cap != 0 && value >= cap) {
			value = cap;
		}

		return value;
	}
	
	/**
	 * A negative delta, a cost, only applies when value can pay all of it; a value too small to
	 * pay is left as it is.
	 */
	public final int applyDelta( int delta ) {
		if (delta < 0) {
			if (value >= -delta) {
				value += delta;
			}
		} else {
			value += delta;
		}

		if (cap != 0 && value >= cap) {
			value = cap;
		}

		return value;
	}
}
