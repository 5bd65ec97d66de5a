package m5;

/** The feedback form's values when it is submitted. */
public class FeedbackModel {
    public String name;
    public String email;
    public String message;

    @Override
    public String toString() {
        return "name: " + name + ", email: " + email + ", message: " + message;
    }
}
