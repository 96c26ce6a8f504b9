/* Stand-in for the Facebook SDK 3.x Request (see Session): "me" answers the user of user.properties; a POST to me/feed
 * is kept in the feed (readable by tests through getFeed) and answered with a new post id. */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class Request {
	private static final List<Bundle> FEED = new ArrayList<Bundle>();
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;
	private GraphUserCallback userCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, null);
		request.userCallback = callback;
		return request;
	}

	/**
	 * Runs the callback on a new plain thread, whereas the Facebook SDK delivers it on the main
	 * thread.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				newMeRequest(session, callback).executeAndWait();
			}
		}).start();
	}

	public static List<Bundle> getFeed() {
		synchronized (FEED) {
			return new ArrayList<Bundle>(FEED);
		}
	}

	private static GraphUser me() throws Exception {
		Properties props = new Properties();
		InputStream ins = Request.class.getResourceAsStream("user.properties");
		props.load(ins);
		ins.close();
		JSONObject json = new JSONObject();
		for (String name : props.stringPropertyNames()) {
			json.put(name, props.getProperty(name));
		}
		return new GraphUser(json);
	}

	/**
	 * Answers only "me" and a POST to me/feed, from local data. The Facebook SDK sends every
	 * request to the Graph API.
	 */
	public Response executeAndWait() {
		Response response;
		try {
			if (session == null || !session.isOpened()) {
				response = new Response(null, new FacebookRequestError("The session is not open."));
			} else if (userCallback != null) {
				GraphUser user = me();
				response = new Response(user, null);
				userCallback.onCompleted(user, response);
			} else if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
				String id;
				synchronized (FEED) {
					FEED.add(parameters);
					id = me().getId() + "_" + FEED.size();
				}
				response = new Response(new GraphObject(new JSONObject().put("id", id)), null);
			} else {
				response = new Response(null, new FacebookRequestError("Unknown request " + graphPath));
			}
		} catch (Exception e) {
			response = new Response(null, new FacebookRequestError(e.getMessage()));
		}
		if (callback != null)
			callback.onCompleted(response);
		return response;
	}
}
