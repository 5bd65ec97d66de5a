/*
 * Runs a subclass's run() on an AsyncTask worker thread, then hands its return value to onResult
 * on the main thread; subclasses implement run and may override onResult.
 */
package app.actions;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncAction<Result> {

    public final Context context;

    public AsyncAction(final Context context) {

        this.context = context;
    }

    public void onResult(Result result) {

        // Override in subclass
    }

    public abstract Result run();

    @SuppressWarnings("unchecked")
    public final void execute() {

        // Each call builds a new AsyncTask, so execute can be called again; a cancelled task goes
        // to the empty onCancelled and skips onResult.
        new AsyncTask<Void, Void, Result>() {

            @Override
            protected Result doInBackground(final Void... params) {

                return AsyncAction.this.run();
            }

            @Override
            protected void onCancelled(final Result res) {
            }

            @Override
            protected void onPostExecute(final Result res) {

                AsyncAction.this.onResult(res);
            }

            @Override
            protected void onPreExecute() {
            }

        }.execute();
    }
}
