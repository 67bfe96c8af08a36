package feedback;

/**
 * Told of the tips page's submit.
 */
public interface FeedbackListener {
}
