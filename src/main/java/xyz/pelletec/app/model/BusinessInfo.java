/*
 * Built through its constructor, yet the same JSON keys let Gson read or write it too; all five
 * values stay fixed once set, since there are no setters.
 */
package xyz.pelletec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The other side of a business chat: the request title, the requester and the chat id.
 */
public class BusinessInfo {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Argument order is title, name, phone, userId, id; the two trailing Integers compile either
     * way round, so a swap goes unnoticed.
     */
    public BusinessInfo(String title, String name, String phone, Integer userId, Integer id) {
        this.title = title;
        this.name = name;
        this.phone = phone;
        this.userId = userId;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getId() {
        return id;
    }
}
