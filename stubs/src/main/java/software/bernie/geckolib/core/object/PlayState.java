// Stand-in for GeckoLib 4 (1.20.1): only the members this mod calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
