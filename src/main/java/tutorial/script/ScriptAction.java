package tutorial.script;

import app.lesson.LessonScreen;

/**
 * The {@code ScriptAction} interface represents a tutorial step that can be
 * performed on the {@link LessonScreen}.
 *
 */
public interface ScriptAction {

	/**
	 * Each implementation hands itself to a different LessonScreen method.
	 */
	void accept(LessonScreen actor);
}
