/*
 * Pairs each move kind with a fixed integer code for storage; fromCode scans the constants and
 * returns null when no code matches.
 */
package tutorial.script;

public enum ActionType {
	CHI(0), PON(1), KON(2), TING(3), WIN(4), DROP(5), IGNORE(6);

	private int code;

	private ActionType(int code) {
		this.code = code;
	}

	public static ActionType fromCode(int code) {
		for (ActionType a : ActionType.values()) {
			if (a.getCode() == code) {
				return a;
			}
		}
		return null;
	}

	public int getCode() {
		return code;
	}

}
