package ws.e2m.main.models;

/**
 * A resource category. The details screens keep a list of them but read no member yet.
 */
public class ResourceCategory {
}
