package m5;

public class FeedbackModel {
}
