/*
 * Mutable holder for a pending user action: an action code fixed at construction, plus a section
 * id, an animation value and a feature-tips flag that are set afterwards.
 */
package ie.brisavia.model;

/**
 * Class to represent an ongoing user action
 */
public class UserAction {

    /**
     * Codes meant for the constructor; the class stores whatever int it is given without checking
     * it against these.
     */
    public static final int SWITCH_SECTION = 0;
    public static final int LEAVE_ARTICLE = 1;

    private String sectionId;
    private boolean checkForFeatureTips;
    /**
     * Defaults to 0 when setAnimation is never called, just as sectionId stays null and
     * checkForFeatureTips stays false.
     */
    private int animation;

    private int action;

    public UserAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public boolean isCheckForFeatureTips() {
        return checkForFeatureTips;
    }

    public void setCheckForFeatureTips(boolean checkForFeatureTips) {
        this.checkForFeatureTips = checkForFeatureTips;
    }
}
