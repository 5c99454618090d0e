package com.sellarel.cloud.share;

import java.util.List;

import org.json.JSONObject;

/**
 * Plain holder for share data. The list and byte array setters keep the caller's reference without
 * copying.
 */
public class ShareContent {
	/**
	 * Intent 标志位
	 */
	private int flags;
	/**
	 * 
	 * 分享内容里面的标题 the message title
	 */
	private String title;
	private List<Integer> imageIds;
	private String description;
	private String shareUrl;
	private String descriptionLink;
	private String subject;
	private String imageUrl;
	private byte[] imageData;

	public String getTitle() {
		return title;
	}

	public void setTitle(String txt) {
		title = txt;
	}

	public String getDescriptionLink() {
		return descriptionLink;
	}

	public void setDescriptionLink(String descriptionlink) {
		descriptionLink = descriptionlink;
	}

	public List<Integer> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<Integer> ids) {
		imageIds = ids;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the flag
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @param flags
	 *            the flag to set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the content
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setSummary(String content) {
		this.summary = content;
	}

	private String url;
	private String summary;
	private String thumbnailUrl;
	private String dataId;
	private String image;

	/**
	 * @return the image url
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the image url to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	/**
	 * @return the dataId
	 */

	public String getDataId() {
		return dataId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * @return the thumbnailUrl
	 */
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] thumbBmp2Byte) {
		this.imageData = thumbBmp2Byte;
	}

	/**
	 * 从 JSON 中填充分享内容，缺少链接时使用默认地址。
	 */
	public static void fillFromJson(ShareContent content, JSONObject json) {
		// content must be non-null. The "url" value goes into title, not shareUrl or url. A null
		// json, a missing or null "url", or any exception sets the default address instead.
		if (json == null) {
			content.setTitle("http://www.default-share.example/");
			return;
		}
		try {

			if (json.has("url") && !json.isNull("url")) {
				String webUrl = json.getString("url");
				content.setTitle(webUrl);
			} else {
				content.setTitle("http://www.default-share.example/");
			}

			// "dataid" and "image" are copied only when present and non-null, so earlier values
			// otherwise survive. After an exception, values already set from this object are kept.
			if (json.has("dataid") && !json.isNull("dataid")) {
				content.setDataId(json.getString("dataid"));
			}

			if (json.has("image") && !json.isNull("image")) {
				content.setImage(json.getString("image"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			content.setTitle("http://www.default-share.example/");
		}
	}
}
