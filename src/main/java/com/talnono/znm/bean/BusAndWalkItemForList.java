/*
 * Plain holder for one route item's title, content and traffic routes. It has public fields as
 * well as getters and setters, so both access styles reach the same values.
 */
package com.talnono.znm.bean;

public class BusAndWalkItemForList {

    public String title;
    public String content;
    public String traffic_routes;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTraffic_routes() {
        return traffic_routes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTraffic_routes(String traffic_routes) {
        this.traffic_routes = traffic_routes;
    }

    @Override
    public String toString() {
        // Renders every field in single quotes; a null field appears as 'null'.
        return "BusAndWalkItemForList{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", traffic_routes='" + traffic_routes + '\'' +
                '}';
    }
}
