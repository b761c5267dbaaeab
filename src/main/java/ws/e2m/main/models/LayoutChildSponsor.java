package ws.e2m.main.models;

/**
 * A sponsor category (LayoutChild row with layoutFor "10"), as the sponsor details screen reads
 * them.
 */
public class LayoutChildSponsor extends LayoutChild {
}
