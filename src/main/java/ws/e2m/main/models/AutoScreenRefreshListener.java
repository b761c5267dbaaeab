package ws.e2m.main.models;

/**
 * A screen that rebuilds itself from the database when the host's update service has brought
 * new data.
 */
public interface AutoScreenRefreshListener {
	void doAutoScreenRefresh();
}
