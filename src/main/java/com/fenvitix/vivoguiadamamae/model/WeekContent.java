package com.fenvitix.vivoguiadamamae.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get-week-content, get-search-content and get-bookmarks. Articles and videos start
 * empty, so a new WeekContent serves as an empty bookmark list.
 */
public class WeekContent {

    private String background;
    private List<WeekInfo> info;
    private List<Article> articles = new ArrayList<>();
    private List<Video> videos = new ArrayList<>();
    private List<News> news;

    public String getBackground() {
        return background;
    }

    public List<WeekInfo> getInfo() {
        return info;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<News> getNews() {
        return news;
    }
}
