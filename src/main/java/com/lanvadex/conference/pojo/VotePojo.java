/*
 * Describes one vote item with an id, title, num, content, expiry time and string-valued voted,
 * expired and type markers. Three constructors fill growing subsets of the fields; none of them
 * sets voteType, which is set only through setVoteType.
 */
package com.lanvadex.conference.pojo;

public class VotePojo {

    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * Held as a String, so no arithmetic or range check happens on it here.
     */
    private String num;
    private String content;
    /**
     * 失效时间
     */
    private String beoverdueTime;

    /**
     * 是否已投票
     */
    private String isVoted;

    /**
     * 是否已过期
     */
    private String isExpired;

    /**
     *投票独选还是多选
     */
    private String voteType;

    /**
     * Sets only id, title and num; content, beoverdueTime, isVoted, isExpired and voteType stay
     * null.
     */
    public VotePojo(int id, String title, String num) {
        this.id = id;
        this.title = title;
        this.num = num;
    }

    /**
     * Fills every field but voteType; the assignment order differs from the parameter order, which
     * has no effect because each field is set once.
     */
    public VotePojo(int id, String title, String num,String content,String beoverdueTime,String isVoted,String isExpired) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.num = num;
        this.beoverdueTime = beoverdueTime;
        this.isVoted = isVoted;
        this.isExpired = isExpired;
    }



    /**
     * Works like the seven-argument form but leaves isVoted and isExpired null, so callers reading
     * them must handle null.
     */
    public VotePojo( int id, String title, String num,String content,String beoverdueTime) {
        this.id = id;
        this.title = title;
        this.num = num;
        this.content = content;
        this.beoverdueTime = beoverdueTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBeoverdueTime() {
        return beoverdueTime;
    }

    public void setBeoverdueTime(String beoverdueTime) {
        this.beoverdueTime = beoverdueTime;
    }

    public String getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getVoteType() {
        return voteType;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

}
