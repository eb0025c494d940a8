// Stand-in for GeckoLib 4 (1.20.1): only the members this mod calls.
package software.bernie.geckolib.core.object;

/** Typed key for data attached to an AnimationState. */
public class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    @Override
    public String toString() {
        return "DataTicket{" + id + "}";
    }
}
