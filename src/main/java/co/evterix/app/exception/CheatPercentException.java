/*
 * Maps a pedometer cheat percentage to one of nine Exception subclasses, each covering a ten-point
 * band and carrying a Chinese message naming that band. The factory returns the exception instead
 * of throwing it, leaving callers to decide whether to throw, log or ignore it.
 */
package co.evterix.app.exception;

public class CheatPercentException {

	/**
	 * Thresholds are tested from highest to lowest, so the first match gives the band: 85 fails
	 * the 90 test and returns CheatPercent80Exception. Values under 10, negatives included, yield
	 * null, and anything from 90 up, even past 100, yields the 90 class.
	 */
	public static Exception getCheatPercentException(int cheatPercent) {

		if (cheatPercent >= 90)
			return new CheatPercent90Exception();

		if (cheatPercent >= 80)
			return new CheatPercent80Exception();

		if (cheatPercent >= 70)
			return new CheatPercent70Exception();

		if (cheatPercent >= 60)
			return new CheatPercent60Exception();

		if (cheatPercent >= 50)
			return new CheatPercent50Exception();

		if (cheatPercent >= 40)
			return new CheatPercent40Exception();

		if (cheatPercent >= 30)
			return new CheatPercent30Exception();

		if (cheatPercent >= 20)
			return new CheatPercent20Exception();

		if (cheatPercent >= 10)
			return new CheatPercent10Exception();

		return null;
	}

	public static class CheatPercent90Exception extends Exception {
		public CheatPercent90Exception() {
			super("计步器作弊90-100");
		}
	}

	public static class CheatPercent80Exception extends Exception {
		public CheatPercent80Exception() {
			super("计步器作弊80-90");
		}
	}

	public static class CheatPercent70Exception extends Exception {
		public CheatPercent70Exception() {
			super("计步器作弊70-80");
		}
	}

	public static class CheatPercent60Exception extends Exception {
		public CheatPercent60Exception() {
			super("计步器作弊60-70");
		}
	}

	public static class CheatPercent50Exception extends Exception {
		public CheatPercent50Exception() {
			super("计步器作弊50-60");
		}
	}

	public static class CheatPercent40Exception extends Exception {
		public CheatPercent40Exception() {
			super("计步器作弊40-50");
		}
	}

	public static class CheatPercent30Exception extends Exception {
		public CheatPercent30Exception() {
			super("计步器作弊30-40");
		}
	}

	public static class CheatPercent20Exception extends Exception {
		public CheatPercent20Exception() {
			super("计步器作弊20-30");
		}
	}

	public static class CheatPercent10Exception extends Exception {
		public CheatPercent10Exception() {
			super("计步器作弊10-20");
		}
	}
}
