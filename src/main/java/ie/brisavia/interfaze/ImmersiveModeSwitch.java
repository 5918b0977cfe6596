package ie.brisavia.interfaze;

/**
 * An interface that describes the means for switching between showing and hiding system content and thus providing or taking away an immersive viewing experience.
 */
public interface ImmersiveModeSwitch {

    /**
     * Toggle immersive mode function
     *
     * @param mIsImmersive is the flag set to immersive mode
     */
    void toggleImmersiveMode(boolean mIsImmersive);

}
