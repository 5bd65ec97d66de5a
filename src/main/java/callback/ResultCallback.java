package callback;

import java.util.List;

public interface ResultCallback<T> {
    /**
     * Receives the results of a finished task.
     */
    void onResult(List<T> results);
}
