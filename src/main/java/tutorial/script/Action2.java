package tutorial.script;

import app.lesson.LessonScreen;

/**
 * The {@code Action2} interface represents a tutorial step that can be
 * performed on the {@link LessonScreen}.
 *
 */
public interface Action2 {

	/**
	 * Each implementation hands itself to a different LessonScreen method.
	 */
	void accept(LessonScreen actor);
}
