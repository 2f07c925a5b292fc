package unnamed;

/**
 * Stand-in for the sign-in service's user profile. SessionManager never hands one out.
 */
public class UserProfile {
    private final String userId;

    UserProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
