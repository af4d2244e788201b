package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see com.facebook.FacebookSdk): posts for the signed-in user. A user who granted
 * "publish_actions" gets the post kept in memory, with an id; anyone else gets an error.
 */
public final class ShareApi {

	private static final List<SharePhotoContent> posts = new ArrayList<SharePhotoContent>();

	private ShareApi() {
	}

	public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null || !token.getPermissions().contains("publish_actions")) {
			callback.onError(new FacebookException("publish_actions not granted"));
			return;
		}
		int n;
		synchronized (posts) {
			posts.add(content);
			n = posts.size();
		}
		callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + n));
	}

	/** The posts made so far, oldest first. */
	public static List<SharePhotoContent> getPosts() {
		synchronized (posts) {
			return new ArrayList<SharePhotoContent>(posts);
		}
	}
}
