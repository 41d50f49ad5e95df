package gold.kds517.canadatv.async;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import gold.kds517.canadatv.apps.MyApp;

/**
 * Runs run() in the background unless the device has no active network. On the main thread it
 * then reports exactly one of: the result to completeListener, a NetworkErrorException to
 * networkUnavailableListener (skipped when left null), any other exception to
 * genericExceptionListener. After abort() nothing is reported.
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface OnCompleteListener {
        void onComplete(Object result);
    }

    public interface OnExceptionListener {
        void onException(Exception e);
    }

    public interface OnNetworkUnavailableListener {
        void onNetworkException(NetworkErrorException e);
    }

    public OnCompleteListener completeListener;
    public OnExceptionListener genericExceptionListener;
    public OnNetworkUnavailableListener networkUnavailableListener;
    public boolean isComplete = false;
    public Exception exception;

    /**
     * The task's work, run on the background thread.
     */
    protected abstract Result run() throws Exception;

    public void abort() {
        cancel(true);
    }

    @Override
    protected Result doInBackground(Params... params) {
        try {
            ConnectivityManager cm = (ConnectivityManager) MyApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                throw new NetworkErrorException("No network connection");
            }
            return run();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        isComplete = true;
        if (exception instanceof NetworkErrorException) {
            if (networkUnavailableListener != null)
                networkUnavailableListener.onNetworkException((NetworkErrorException) exception);
        } else if (exception != null) {
            genericExceptionListener.onException(exception);
        } else {
            completeListener.onComplete(result);
        }
    }

    @Override
    protected void onCancelled() {
        isComplete = true;
    }
}
