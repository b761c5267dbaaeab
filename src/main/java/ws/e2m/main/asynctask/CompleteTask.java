package ws.e2m.main.asynctask;

/**
 * Called when a task has finished, with its result (a parser, or null on failure).
 */
public interface CompleteTask {
	void completeTask(Object result);
}
