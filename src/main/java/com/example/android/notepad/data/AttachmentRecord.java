package com.example.android.notepad.data;

import android.net.Uri;

/**
 * AttachmentRecord
 *
 */
public class AttachmentRecord {

	/**
	 * 标签
	 */
	private String label;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * 资源链接
	 */
	private Uri uri;

	/**
	 * getLabel
	 *
	 * @return label
	 */
	public String getLabel() {
		// Plain holder; any field may be null until it is set.
		return label;
	}

	/**
	 * getDescription
	 *
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * getUri
	 *
	 * @return uri
	 */
	public Uri getUri() {
		return uri;
	}

	/**
	 * setLabel
	 *
	 * @param label label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * setDescription
	 *
	 * @param description description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * setUri
	 *
	 * @param uri uri
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
