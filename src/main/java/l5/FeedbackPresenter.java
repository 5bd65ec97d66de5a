/*
 * An empty class that declares no fields or methods of its own.
 */
package l5;

public class FeedbackPresenter {
}
