package app.task;

/**
 * An abstraction for executing a [Task2].
 */
public interface TaskRunner {
    /**
     * Executes [task][Task2.execute].
     *
     * @param task The task to execute with this runner
     * @return The result of running the task
     */
    Object run(Task2 task);

    /**
     * A task which can be executed by a [TaskRunner].
     */
    interface Task2 {
        /**
         * Executes this task.
         *
         * @return The task's result
         */
        Object execute();
    }
}
