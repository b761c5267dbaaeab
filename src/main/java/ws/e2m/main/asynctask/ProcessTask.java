package ws.e2m.main.asynctask;

/**
 * Called when a task has finished.
 */
public interface ProcessTask {
	void completeTask();
}
