/*
 * Stand-in for basic-http-client's Android module, whose jar is not served. It is built on the
 * served AsyncHttpClient: each request runs in an AsyncTask, retried as setMaxRetries allows, and
 * the callback is told of the answer or the error on the main thread.
 */
package com.turbomanage.httpclient.android;

import android.os.AsyncTask;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.BasicRequestHandler;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;

import java.io.IOException;

public class AndroidHttpClient extends AsyncHttpClient {

	private static final AsyncRequestExecutorFactory ASYNC_TASK_FACTORY = new AsyncRequestExecutorFactory() {
		@Override
		public AsyncRequestExecutor getAsyncRequestExecutor(AsyncHttpClient client, AsyncCallback callback) {
			return new RequestTask(client, callback);
		}
	};

	public AndroidHttpClient(String baseUrl) {
		super(ASYNC_TASK_FACTORY, baseUrl, new BasicRequestHandler() {
		});
	}

	private static class RequestTask extends AsyncTask<HttpRequest, Void, HttpResponse> implements AsyncRequestExecutor {

		private final AsyncHttpClient client;
		private final AsyncCallback callback;
		private Exception error;

		RequestTask(AsyncHttpClient client, AsyncCallback callback) {
			this.client = client;
			this.callback = callback;
		}

		@Override
		public void execute(HttpRequest request) {
			super.execute(request);
		}

		@Override
		protected HttpResponse doInBackground(HttpRequest... requests) {
			try {
				return client.tryMany(requests[0]);
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpResponse response) {
			if (response != null) {
				callback.onComplete(response);
			} else {
				callback.onError(error != null ? error : new IOException("no answer after the retries"));
			}
		}
	}

}
