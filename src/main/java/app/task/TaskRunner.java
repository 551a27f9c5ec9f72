package app.task;

/**
 * An abstraction for executing a [Task].
 */
public interface TaskRunner {
    /**
     * Executes [task][Task.execute].
     *
     * @param task The task to execute with this runner
     * @return The result of running the task
     */
    Object run(Task task);

    /**
     * A task which can be executed by a [TaskRunner].
     */
    interface Task {
        /**
         * Executes this task.
         *
         * @return The task's result
         */
        Object execute();
    }
}
