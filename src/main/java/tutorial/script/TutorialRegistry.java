/*
 * Keeps a fixed static list of tutorial descriptors, filled once in a static initializer, and
 * answers lookups over it by file name, stage and featured flag. Each entry pairs a script file
 * name with title and description keys and with flags that control listing. The query methods scan
 * the list in insertion order and return new lists, so callers receive entries in the order they
 * were added.
 */
package tutorial.script;

import java.util.ArrayList;

/**
 * Registry of available tutorials.
 */
public abstract class TutorialRegistry {

	/**
	 * Descriptor of one tutorial. Every field is final and is set only by the constructor.
	 */
	public static class TutorialEntry {

		public final String fileName;
		public final String titleKey;
		public final String descriptionKey;
		public final boolean skippable;
		public final boolean featured;
		public final boolean hidden;
		public final int stage;
		public final String group; // nullable

		/**
		 * Shorthand for an entry with no group. Every entry registered below uses this form, so
		 * group is null for all of them.
		 */
		public TutorialEntry(String fileName, String titleKey, String
		descriptionKey, boolean skippable, boolean featured, boolean hidden,
							 int stage) {
			this(fileName, titleKey, descriptionKey, skippable, featured,
					hidden, stage, null);
		}

		public TutorialEntry(String fileName, String titleKey, String
		descriptionKey, boolean skippable, boolean featured, boolean hidden,
							 int stage, String group) {
			this.fileName = fileName;
			this.titleKey = titleKey;
			this.descriptionKey = descriptionKey;
			this.skippable = skippable;
			this.featured = featured;
			this.hidden = hidden;
			this.stage = stage;
			this.group = group;
		}
	}

	/**
	 * A raw list of TutorialEntry objects. The lookups cast each element back, so any other type
	 * added here would throw ClassCastException.
	 */
	private static final ArrayList entries = new ArrayList();

	static {
		// The first-game tutorial is hidden, so findEntriesByStage leaves it out. It is also not
		// skippable, so isEntryEnabled returns false for it.
		entries.add(new TutorialEntry("tutorial-first-game.txt", "UI_HOME_GOAL_FIRST_WIN", "UI_HOME_GOAL_FIRST_WIN_DES", false, false, true, 0));
		entries.add(new TutorialEntry("tutorial-yaku.txt", "UI_HOME_GOAL_BASIC_YAKU", "UI_HOME_GOAL_BASIC_YAKU_DES", true, true, false, 0));
		entries.add(new TutorialEntry("tutorial-dora.txt", "UI_HOME_GOAL_DORA_LESSON", "UI_HOME_GOAL_DORA_LESSON_DES", true, true, false, 0));
		entries.add(new TutorialEntry("tutorial-noyaku.txt", "UI_HOME_GOAL_NOYAKU_LESSON", "UI_HOME_GOAL_NOYAKU_LESSON_DES", true, true, false, 0));
		entries.add(new TutorialEntry("tutorial-chipon.txt", "UI_HOME_GOAL_CHIPON_LESSON", "UI_HOME_GOAL_CHIPON_LESSON_DES", true, true, false, 0));
		entries.add(new TutorialEntry("tutorial-tenpai.txt", "UI_HOME_GOAL_TENPAI_LESSON", "UI_HOME_GOAL_TENPAI_LESSON_DES", true, true, false, 0));
		entries.add(new TutorialEntry("tutorial-scoring.txt", "UI_HOME_GOAL_SCORING_LESSON", "UI_HOME_GOAL_SCORING_LESSON_DES", true, true, false, 0));
		entries.add(new TutorialEntry("tutorial-furiten.txt", "UI_HOME_GOAL_FURITEN_LESSON", "UI_HOME_GOAL_FURITEN_LESSON_DES", true, false, false, 0));
		entries.add(new TutorialEntry("tutorial-blocks.txt", "UI_HOME_GOAL_BLOCKS_LESSON", "UI_HOME_GOAL_BLOCKS_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-efficiency.txt", "UI_HOME_GOAL_EFFICIENCY_LESSON", "UI_HOME_GOAL_EFFICIENCY_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-goodshape.txt", "UI_HOME_GOAL_GOODSHAPE_LESSON", "UI_HOME_GOAL_GOODSHAPE_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-riichi.txt", "UI_HOME_GOAL_RIICHI_TIMING_LESSON", "UI_HOME_GOAL_RIICHI_TIMING_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-dorabalance.txt", "UI_HOME_GOAL_DORA_BALANCE_LESSON", "UI_HOME_GOAL_DORA_BALANCE_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-calljudge.txt", "UI_HOME_GOAL_CALL_JUDGE_LESSON", "UI_HOME_GOAL_CALL_JUDGE_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-defense.txt", "UI_HOME_GOAL_DEFENSE_LESSON", "UI_HOME_GOAL_DEFENSE_LESSON_DES", true, false, false, 1));
		entries.add(new TutorialEntry("tutorial-dealer.txt", "UI_HOME_GOAL_DEALER_LESSON", "UI_HOME_GOAL_DEALER_LESSON_DES", true, false, false, 1));
	}

	/**
	 * Returns the first entry whose file name matches exactly, or null if none does. A null
	 * argument also yields null, because equals is called on the stored name.
	 */
	public static TutorialEntry findEntry(String fileName) {
		for (Object o : entries) {
			TutorialEntry entry = (TutorialEntry) o;
			if (entry.fileName.equals(fileName)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Skips hidden entries. For stage 0 it returns seven entries, with the first-game tutorial
	 * left out, and for stage 1 it returns eight.
	 */
	public static ArrayList findEntriesByStage(int stage) {
		ArrayList result = new ArrayList();
		for (Object o : entries) {
			TutorialEntry e = (TutorialEntry) o;
			if (!e.hidden && e.stage == stage) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Does not look at hidden. It returns the six featured entries, from yaku through scoring.
	 */
	public static ArrayList getPrimaryEntries() {
		ArrayList primary = new ArrayList();
		for (Object o : entries) {
			TutorialEntry entry = (TutorialEntry) o;
			if (entry.featured) {
				primary.add(entry);
			}
		}
		return primary;
	}

	/**
	 * True only for a registered entry that has the skippable flag, so unknown names and the
	 * first-game tutorial both give false.
	 */
	public static boolean isEntryEnabled(String fileName) {
		TutorialEntry entry = findEntry(fileName);
		return entry != null && entry.skippable;
	}
}
