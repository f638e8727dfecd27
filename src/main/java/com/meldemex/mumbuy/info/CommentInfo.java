/*
 * Holds one page of article comments plus the Skip string; each ArticleCommentInfo carries author,
 * text, article id and the replied-to user's nick and id.
 */
package com.meldemex.mumbuy.info;

import java.util.List;

public class CommentInfo extends BaseBean<CommentInfo> {

	private static final long				serialVersionUID	= 1L;

	public List<ArticleCommentInfo>			ArticleCommentList;
	// 是否回调null为没有数据了
	public String							Skip;

	public class ArticleCommentInfo {
		public String							userId;
		public String							userNick;
		public String							createTime;
		public String							userHeadImg;
		public String							comment;
		public String							articleId;
		public String							replyUserNick;
		public String							replyUserId;
	}
}
