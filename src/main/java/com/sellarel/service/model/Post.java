/*
 * Holds one post or reply and fills it from JSON. parseList gives each array element to parse
 * along with a new Post and collects the results. parse copies each of twelve keys only when it is
 * present and non-null, mapping keys such as attach_url and gift_url onto the camel-case fields.
 */
package com.sellarel.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Post implements JsonBean<Post> {
	private String avatar;
	private String username;
	private String content;
	private String content1;
	private String content2;
	private String images;
	private String createTime;
	
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private String attachName;
	private String attachUrl;
	
	/**
	 * The Gson name matches the reply_type key that parse reads.
	 */
	@SerializedName("reply_type")
	private String replyType;
	private String giftUrl;
	private String likeUrl;
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent1() {
		return content1;
	}
	
	public void setContent1(String content1) {
		this.content1 = content1;
	}
	
	public String getContent2() {
		return content2;
	}
	
	public void setContent2(String content2) {
		this.content2 = content2;
	}
	
	public String getImages() {
		return images;
	}
	
	public void setImages(String images) {
		this.images = images;
	}
	
	public String getAttachName() {
		return attachName;
	}
	
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	
	public String getAttachUrl() {
		return attachUrl;
	}
	
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}
	
	public String getReplyType() {
		return replyType;
	}
	
	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}
	
	public String getGiftUrl() {
		return giftUrl;
	}
	
	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}
	
	public String getLikeUrl() {
		return likeUrl;
	}
	
	public void setLikeUrl(String likeUrl) {
		this.likeUrl = likeUrl;
	}

	/**
	 * A non-object element or another exception ends the loop; the error is printed and the posts
	 * built before it are returned. Each element gets its own new Post, so no values carry over
	 * from one row to the next.
	 */
	public static ArrayList<Post> parseList(JSONArray array) {
		ArrayList<Post> list = new ArrayList<Post>();
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(parse(array.getJSONObject(i), new Post()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A null object makes parse create a new Post. Otherwise fields are overwritten only for the
	 * keys present, so parsing into a reused Post merges two payloads. An exception is printed and
	 * stops the remaining keys, and the partly filled object is returned.
	 */
	public static Post parse(JSONObject jsonObject, Post object) {
		if (object == null) {
			object = new Post();
		}
		try{
			if(jsonObject.has("avatar") && !jsonObject.isNull("avatar")){
				object.setAvatar(jsonObject.getString("avatar"));
			}
			
			if(jsonObject.has("username") && !jsonObject.isNull("username")){
				object.setUsername(jsonObject.getString("username"));
			}
			
			if(jsonObject.has("content") && !jsonObject.isNull("content")){
				object.setContent(jsonObject.getString("content"));
			}

			if(jsonObject.has("content1") && !jsonObject.isNull("content1")){
				object.setContent1(jsonObject.getString("content1"));
			}
			
			if(jsonObject.has("content2") && !jsonObject.isNull("content2")){
				object.setContent2(jsonObject.getString("content2"));
			}
			
			// images is kept as the single string received, not split into parts.
			if(jsonObject.has("images") && !jsonObject.isNull("images")){
				object.setImages(jsonObject.getString("images"));
			}

			// The key is createtime with no underscore, unlike attach_name and the other two-word
			// keys.
			if(jsonObject.has("createtime") && !jsonObject.isNull("createtime")){
				object.setCreateTime(jsonObject.getString("createtime"));
			}
			
			if(jsonObject.has("attach_name") && !jsonObject.isNull("attach_name")){
				object.setAttachName(jsonObject.getString("attach_name"));
			}
			
			if(jsonObject.has("attach_url") && !jsonObject.isNull("attach_url")){
				object.setAttachUrl(jsonObject.getString("attach_url"));
			}
			
			if(jsonObject.has("reply_type") && !jsonObject.isNull("reply_type")){
				object.setReplyType(jsonObject.getString("reply_type"));
			}
			
			if(jsonObject.has("gift_url") && !jsonObject.isNull("gift_url")){
				object.setGiftUrl(jsonObject.getString("gift_url"));
			}
			
			if(jsonObject.has("like_url") && !jsonObject.isNull("like_url")){
				object.setLikeUrl(jsonObject.getString("like_url"));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return object;
	}
	

}
