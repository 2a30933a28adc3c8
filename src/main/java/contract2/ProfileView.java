package contract2;

public interface ProfileView extends HealthDataView {
    /**
     * The avatar comes before the name.
     */
    void showProfile(String avatar, String name);
}
