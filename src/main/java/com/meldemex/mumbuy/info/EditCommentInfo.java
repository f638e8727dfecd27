/*
 * Request body for posting a comment: the auth header plus a Request naming the article, text,
 * poster and an optional reply target.
 */
package com.meldemex.mumbuy.info;

public class EditCommentInfo {
	public AuthHeaderInfo	authHeader;
	public Request			request;
	
	public class Request {
		public String			articleId;
		public String			comment;
		public String			userNick;
		public String			userHeadImg;
		/**
		 * 两个回复信息判定是不是给文章发的评论，如果两个回复信息都为空 就是文章评论
		 */
		public String			replyUserNick;
		public String			replyUserId;
	}

}
