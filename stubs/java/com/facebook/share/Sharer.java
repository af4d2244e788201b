package com.facebook.share;

/** Stand-in (see com.facebook.FacebookSdk): what sharing answers. */
public interface Sharer {

	class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
