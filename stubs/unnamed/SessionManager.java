package unnamed;

/**
 * Stand-in for the sign-in service's session, which can't be had here: nobody is signed in.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public UserProfile getUserProfile() {
        return null;
    }

    public boolean isLoggedIn() {
        return false;
    }
}
