package callbacks;

public interface GroupListener {
    /**
     * Reports a group that was just expanded (true) or collapsed (false).
     */
    void onGroupExpanded(int groupPosition, boolean expanded);
}
