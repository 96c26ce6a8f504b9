/*
 * Serializable bean for one news item: an ID, a posting date, a headline, body text, an archived
 * flag and a separately stored short date string. The setters do no checks, and shortDate is not
 * derived from newsDate, so whoever sets one must set the other to keep them matching.
 */
package org.sn.hills7.domain;

import java.io.Serializable;
import java.util.Date;

public class News implements Serializable {
	private static final long serialVersionUID = -3113246563092977232L;

	/**
	 * Boxed, so an item can exist without an ID; archived defaults to false.
	 */
	private Integer newsID;
	Date newsDate;
	String headline;
	String news;
	boolean archived;
	String shortDate;

	public final Integer getNewsID() {
		return newsID;
	}

	public final void setNewsID(Integer newsID) {
		this.newsID = newsID;
	}

	public final Date getNewsDate() {
		return newsDate;
	}

	public final void setNewsDate(Date newsDate) {
		this.newsDate = newsDate;
	}

	public final String getHeadline() {
		return headline;
	}

	public final void setHeadline(String headline) {
		this.headline = headline;
	}

	public final String getNews() {
		return news;
	}

	public final void setNews(String news) {
		this.news = news;
	}

	public final boolean isArchived() {
		return archived;
	}

	public final void setArchived(boolean archived) {
		this.archived = archived;
	}

	public final String getShortDate() {
		return shortDate;
	}

	public final void setShortDate(String shortDate) {
		this.shortDate = shortDate;
	}

}
