package ws.e2m.main.models;

/**
 * An exhibitor tag. The exhibitor details screen keeps a list of them but reads no member yet.
 */
public class ExhibitorTags {
}
