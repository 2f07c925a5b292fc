package unnamed;

/**
 * The values are public static and not final, so any code can reassign them.
 */
public class SignInConstants {

    /**
     * Request code used when launching the sign in activity.
     */
    public static int signInRequestCode = 2002;

    // Inline (headless) sign in.
    public static int uiTypeHeadless = 1;

    // Interactive sign in
    public static int uiTypeInteractive = 2;


    /**
     * Key for the UI Type to pass to sign in intent.
     */
    public static String signInUiTypeKey = "SIGN_IN_UI_TYPE";

}
